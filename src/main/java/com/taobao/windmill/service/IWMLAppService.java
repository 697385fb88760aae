/*
 * Manages app packages by app id: downloading a version from a URL, reading code info or preview
 * code info, and recording visits, closes and damage.
 */
package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;

public interface IWMLAppService {
    /**
     * Generic result envelope that pairs a success flag and typed payload with an error code, an
     * error message and a storage type.
     */
    class CommonResponse<T> {
        public boolean success;
        public String errorCode;
        public String storageType;
        public String errorMsg;
        public T data;
    }

    void setDamage(String appId, String clientId, String msg);

    void commitVisit(String appId, String extra);

    void closeApp(String appId, String extra);

    CommonResponse<File> downLoadApp(Context context, String appId, String version, String url, String account);

    CommonResponse<AppInfoModel> getAppCodeInfo(String appId);

    CommonResponse<AppInfoModel> getPreViewAppCodeInfo(String appId);
}
