/*
 * Backs the app service with the package manager's cache and an HTTP download. The damage, visit
 * and close calls pass the app id straight to WMLAppManager. downLoadApp stores the package under
 * the app's files folder, and the info calls go through GetAppInfoClient. Failures are returned as
 * an error code and message in CommonResponse and are not thrown.
 */
package com.taobao.windmill.service;

import android.content.Context;
import android.taobao.windvane.packageapp.zipapp.utils.WMLAppManager;

import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.network.request.info.GetAppInfoClient;
import com.taobao.windmill.bundle.network.request.info.GetAppInfoParam;
import com.taobao.windmill.bundle.protocol.HttpDownloadProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Mini app packages: their record in the package cache, their download, and their info from
 * the app info API.
 */
public class WMLAppServiceImpl implements IWMLAppService {

    @Override
    public void setDamage(String appId, String clientId, String msg) {
        // The app is flagged damaged. The client id and message are not passed on.
        WMLAppManager.getInstance().setDamage(appId, true);
    }

    @Override
    public void commitVisit(String appId, String extra) {
        WMLAppManager.getInstance().commitVisit(appId);
    }

    @Override
    public void closeApp(String appId, String extra) {
        WMLAppManager.getInstance().closeApp(appId);
    }

    /**
     * Downloads the package at url into the app's folder of windmill packages, named by the
     * version.
     */
    @Override
    public CommonResponse<File> downLoadApp(Context context, String appId, String version, String url, String account) {
        CommonResponse<File> response = new CommonResponse<>();
        // The whole package is read into memory as bytes. A null result ends with DOWNLOAD_FAILED
        // before anything is written.
        byte[] data = new HttpDownloadProtocol().request(url);
        if (data == null) {
            response.errorCode = "DOWNLOAD_FAILED";
            response.errorMsg = "download failed: " + url;
            return response;
        }
        // For app "a1" and version "1.2", the file is filesDir/windmill/a1/1.2.zip.
        File dir = new File(context.getFilesDir(), "windmill/" + appId);
        File file = new File(dir, version + ".zip");
        // The folder is created only when it is missing. A failed mkdirs gives SAVE_FAILED.
        if (!dir.exists() && !dir.mkdirs()) {
            response.errorCode = "SAVE_FAILED";
            response.errorMsg = "can not create " + dir;
            return response;
        }
        // An existing file of the same version is overwritten. The stream is closed even when
        // writing fails, and a partly written file is left in place.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            response.errorCode = "SAVE_FAILED";
            response.errorMsg = e.getMessage();
            return response;
        }
        // success and data are set only after the write completed.
        response.success = true;
        response.data = file;
        return response;
    }

    @Override
    public CommonResponse<AppInfoModel> getAppCodeInfo(String appId) {
        // The app id is sent as the request's appCode, and the client's response is returned as it
        // is.
        return new GetAppInfoClient(new GetAppInfoParam(appId)).execute();
    }

    /**
     * A preview app code is looked up through the same app info API.
     */
    @Override
    public CommonResponse<AppInfoModel> getPreViewAppCodeInfo(String appId) {
        return getAppCodeInfo(appId);
    }
}
