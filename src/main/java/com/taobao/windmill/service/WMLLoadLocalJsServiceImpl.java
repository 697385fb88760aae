/*
 * Turns Windmill JS file names into full URLs and reads their contents from the WindVane ZCache
 * offline package or over plain HTTP. In debug builds the URL prefix comes from a Base64-encoded
 * quick_update_path query parameter on the caller's URL, and the file name is appended directly.
 * In release builds a fixed online prefix is used, with the "version" from WMLEnv options inserted
 * before the file name. The single-argument overloads pass a null or empty url. In debug builds
 * that gives no prefix, so the resolved URL is null.
 */
package com.taobao.windmill.service;

import android.net.Uri;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.FileUtils;
import com.taobao.windmill.bundle.protocol.HttpDownloadProtocol;
import com.taobao.windmill.rt.util.WMLEnv;

import java.io.InputStream;

public class WMLLoadLocalJsServiceImpl implements IWMLLoadLocalJsService {


    private static final String TAG = "WMLLoadLocalJsService";

    private String getJsFileUrl(String file) {
        return getJsFileUrl(file, null);
    }

    /**
     * Any exception, including a null prefix reaching endsWith, is caught, and the value built so
     * far is returned. The result is null when no prefix was found. A decoded "a/b" becomes
     * "a/b/".
     */
    private String getJsFileUrlPrefix(String url) {
        String mPrefix =null;
        try {
            if (CommonUtils.isApkDebug()) {
                Uri uri = Uri.parse(url);
                // debug builds take the prefix from the Base64-encoded quick_update_path query parameter
                if (uri.getQueryParameterNames().contains("quick_update_path")) {
                    if (!TextUtils.isEmpty(uri.getQueryParameter("quick_update_path"))) {
                        mPrefix = uri.getQueryParameter("quick_update_path");
                        // Decodes with Base64.DEFAULT and builds the String using the platform
                        // default charset.
                        byte[] decode = Base64.decode(mPrefix.getBytes(), Base64.DEFAULT);
                        mPrefix = new String(decode);
                    }
                }
            } else {
                //默认走线上
                mPrefix = "https://h5.m.example/app/windmill/";
            }
            if (!mPrefix.endsWith("/")) {
                mPrefix = mPrefix + "/";
            }

        } catch (Exception ex) {

        }
        return mPrefix;
    }


    @Override
    public String getJsFileInSimpleHttpMode(String file) {
        return getJsFileInSimpleHttpMode(file, null);
    }

    @Override
    public void getJsFileInStreamInAsync(String file, String url, final LoadJsCallback callback) {
        //取本地化文件
        WVPackageAppRuntime.getZCacheResourceResponse(getJsFileUrl(file, url), new WVPackageAppRuntime.ZCacheResourceCallback() {
            @Override
            public void callback(ZCacheResourceResponse zCacheResponse) {
                String result = "";
                if (zCacheResponse != null) {
                    // The stream is read only when the lookup succeeded; the callback runs either way.
                    boolean isSuccess = zCacheResponse.isSuccess;
                    if (isSuccess && zCacheResponse.inputStream != null) {
                        result = FileUtils.readStreamToString(zCacheResponse.inputStream);
                    }
                }

                // An empty string is passed when the lookup fails or returns no response.
                callback.onResponse(result);
            }
        });
    }

    @Override
    public String getJsFileInStreamInSync(String file) {
        return getJsFileInStreamInSync(file, null);
    }

    @Override
    public boolean isLocalJsFileExist(String file) {
        return isLocalJsFileExist(file, null);
    }

    /**
     * With prefix P/, version V and file f, release mode gives P/V/f and debug mode gives P/f. A
     * null or empty prefix gives null.
     */
    private String getJsFileUrl(String file, String url) {
        String mPrefix = getJsFileUrlPrefix(url);

        if (!TextUtils.isEmpty(mPrefix)) {
            if (CommonUtils.isApkDebug()) {
                return mPrefix + file;
            } else {
                String versionName = (String) WMLEnv.getOptions().get("version");
                StringBuilder mediacheck = new StringBuilder();
                mediacheck.append("Release mode: js url is ").
                        append(mPrefix).
                        append(versionName).
                        append("/").
                        append(file);
                return mPrefix + versionName + "/" + file;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getJsFileInSimpleHttpMode(String file, String url) {
        String fullJsFileUrl = getJsFileUrl(file, url);
        HttpDownloadProtocol httpDownloadProtocol = new HttpDownloadProtocol();
        byte[] resposne = httpDownloadProtocol.request(fullJsFileUrl);
        if (resposne == null) {
            return "";
        }
        return new String(resposne);
    }

    @Override
    public String getJsFileInStreamInSync(String file, String url) {

        String fullJsFileUrl = getJsFileUrl(file, url);
        String returnReponse = "";
        //取本地化文件
        if (WVPackageAppRuntime.isLocalVisit(fullJsFileUrl)) {
            ZCacheResourceResponse zCacheResponse = WVPackageAppRuntime.getZCacheResourceResponse(fullJsFileUrl);
            if (zCacheResponse != null && zCacheResponse.isSuccess) {
                InputStream inputStream = zCacheResponse.inputStream;
                if (inputStream != null) {
                    returnReponse = FileUtils.readStreamToString(inputStream);
                }
            }
        }
        return returnReponse;
    }

    @Override
    public boolean isLocalJsFileExist(String file, String url) {
        String fullJsFileUrl = getJsFileUrl(file, url);
        return WVPackageAppRuntime.isLocalVisit(fullJsFileUrl);
    }

    @Override
    public void getJsFileInStreamInAsync(String file, LoadJsCallback callback) {
        getJsFileInStreamInAsync(file, "", callback);
    }
}
