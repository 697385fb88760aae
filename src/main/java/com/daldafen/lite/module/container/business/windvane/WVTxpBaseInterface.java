/*
 * Bridges two web-page actions into native code. switchRole navigates to a group home page for one
 * role value. downloadFile stores either decoded inline data or an HTTP download in a file under
 * the external cache directory. It returns the file's path as a JSON string with an apFilePath
 * field. downloadFile answers synchronously for inline data and asynchronously for HTTP, from
 * ConnectManager's listener, and both actions report through the WVCallBackContext.
 */
package com.daldafen.lite.module.container.business.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.taobao.windvane.connect.ConnectManager;
import android.taobao.windvane.connect.HttpConnectListener;
import android.taobao.windvane.connect.HttpRequest;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WVTxpBaseInterface extends WVApiPlugin {
    private static final String TAG = "WVTxpBaseInterface";

    /**
     * Returns true for both known actions even when they report an error, so WindVane treats them
     * as handled; any other action returns false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        switch (action) {
            case "switchRole":
                try {
                    JSONObject paramsObj = JSON.parseObject(params);
                    String role = paramsObj.getString("role");
                    // Only the role "priceDiffOrg" leads anywhere; any other role, or a missing
                    // one, is reported as an error.
                    if ("priceDiffOrg".equals(role)) {
                        ILaunchService launchService = ServiceManager.getService(ILaunchService.class);
                        launchService.navigateToGroupHomePage(getContext());
                        callbackContext.success();
                    } else {
                        callbackContext.error();
                    }
                } catch (Throwable e) {
                    callbackContext.error();
                    LogUtil.logErrorWithThrowable(TAG, e.getMessage(), e);
                }
                return true;
            case "downloadFile":
                return downloadFile(params, callbackContext);
        }
        return false;
    }

    /**
     * Parses url and an optional header object, chooses between inline data and HTTP, and always
     * returns true. Every outcome, including a parse failure caught at the end, is reported
     * through callbackContext.
     */
    private boolean downloadFile(String data, final WVCallBackContext callbackContext) {
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            final String url = jsonObject.getString("url");
            JSONObject headerObject = jsonObject.getJSONObject("header");

            if (TextUtils.isEmpty(url)) {
                callbackContext.error("Url Invalid");
                return true;
            }

            byte[] response = null;

            // Files go to <external cache>/windvane/download, created with any missing parents on
            // first use.
            String targetPath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "windvane";
            targetPath += File.separator + "download";
            File targetDir = new File(targetPath);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            // The file name is SystemClock.currentThreadTimeMillis(), the milliseconds the current
            // thread has been running, written as decimal text.
            long time = SystemClock.currentThreadTimeMillis();
            final File targetFile = new File(targetDir, String.valueOf(time));

            // Anything that is not an http(s) URL is treated as Base64 file content
            if (!isUrl(url)) {
                // Text that is not valid Base64 throws IllegalArgumentException, which the outer
                // catch turns into an error carrying its message.
                response = Base64.decode(url, Base64.DEFAULT);
            }

            if (response != null) {
                // A leftover file with the same name is removed first, so the write starts from an
                // empty file.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                try {
                    targetFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                    BufferedOutputStream bw = new BufferedOutputStream(fileOutputStream);
                    bw.write(response);
                    bw.flush();
                    bw.close();
                    JSONObject result = new JSONObject();
                    result.put("apFilePath", targetFile.getAbsolutePath());
                    callbackContext.success(result.toJSONString());
                    return true;
                } catch (Exception e) {
                    // A write failure reports "Write Failed" and falls through to the final return
                    // true.
                    callbackContext.error("Write Failed");
                }
            } else {
                //检测权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and later without WRITE_EXTERNAL_STORAGE, the plugin requests it
                    // with request code 2 and answers "Permission Denied" at once, without waiting
                    // for the user's choice. The page must call again after the permission is
                    // granted. getContext must be an Activity here, or the cast throws into the
                    // outer catch.
                    if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ((Activity) getContext()).requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        ((Activity) getContext()).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        callbackContext.error("Permission Denied");
                        return true;
                    }
                }

                HttpRequest request = new HttpRequest(url);
                // Connection attempts give up after 8000 ms.
                request.setConnectTimeout(8000);
                try {
                    // Each header value is turned into text with String.valueOf, so JSON numbers
                    // and booleans become strings. A missing header object makes entrySet throw,
                    // and the request then goes out with no headers.
                    Set<Map.Entry<String, Object>> entry = headerObject.entrySet();
                    Iterator<Map.Entry<String, Object>> iterator = entry.iterator();
                    Map<String, String> headerMap = new HashMap<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> item = iterator.next();
                        headerMap.put(item.getKey(), String.valueOf(item.getValue()));
                    }
                    request.setHeaders(headerMap);
                } catch (Exception e) {
                    // headers are optional
                }
                ConnectManager.getInstance().connect(request, new HttpConnectListener<HttpResponse>() {

                    // Writes the response body into the target file chosen before the request and
                    // returns its path in the same JSON shape as the inline branch.
                    @Override
                    public void onFinish(HttpResponse httpResponse, int i) {
                        if (httpResponse != null && httpResponse.getData() != null) {
                            try {
                                targetFile.createNewFile();
                                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                                BufferedOutputStream bw = new BufferedOutputStream(fileOutputStream);
                                bw.write(httpResponse.getData());
                                bw.flush();
                                bw.close();
                                JSONObject result = new JSONObject();
                                result.put("apFilePath", targetFile.getAbsolutePath());
                                callbackContext.success(result.toJSONString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any I/O failure is reported with the url and the exception
                                // message.
                                String errorMessage = url + " deserialization failed:" + e.getMessage();
                                callbackContext.error(errorMessage);
                            }
                        } else {
                            // A null response or null body is reported as "<url> empty response".
                            callbackContext.error(url + " empty response");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // The page gets the connector's message first, then the superclass handler
                        // runs as well.
                        callbackContext.error(msg);
                        super.onError(errorCode, msg);
                    }
                });
            }
        } catch (Throwable throwable) {
            callbackContext.error(throwable.getMessage());
        }
        return true;
    }

    private boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        } else {
            return false;
        }
    }
}
