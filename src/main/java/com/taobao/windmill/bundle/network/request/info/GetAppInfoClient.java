/*
 * Fetches mini-app information synchronously through mtop.taobao.miniapp.appinfo.get, version 1.0,
 * and parses the reply's data object into an AppInfoModel. Success and failure bodies are parsed
 * the same way, so a failed call can still carry app details. When isVersionLimitedError matches
 * the error code, the two-argument failure handler adds an upgrade button. It fills the button's
 * text and link from the environment service or from a fixed fallback.
 */
package com.taobao.windmill.bundle.network.request.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;
import com.taobao.windmill.service.IWMLEnvService;

/**
 * 获取小程序信息
 */
public class GetAppInfoClient extends SyncMtopRequestClient<GetAppInfoParam, AppInfoModel> {

    public GetAppInfoClient(GetAppInfoParam param) {
        super(param);
    }

    @Override
    protected AppInfoModel configSuccessResponse(String resp) {
        // Unlike the asynchronous clients, this parser has no try block, so a fastjson parse
        // exception propagates out of this method.
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        JSONObject data = JSON.parseObject(resp).getJSONObject("data");
        if (data == null || data.isEmpty()) {
            return null;
        }

        // The data object is serialized back to a string and parsed again so that fastjson maps
        // its fields onto AppInfoModel.
        return JSON.parseObject(data.toJSONString(), AppInfoModel.class);
    }

    @Override
    protected AppInfoModel configFailureResponse(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        JSONObject data = JSON.parseObject(resp).getJSONObject("data");
        if (data == null || data.isEmpty()) {
            return null;
        }

        return JSON.parseObject(data.toJSONString(), AppInfoModel.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.appinfo.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected AppInfoModel configFailureResponse(String errorCode, String resp) {
        // For the matched code the body is parsed first, and only its blank button fields are
        // filled. For example, a reply whose data sets buttonText but no buttonUrl keeps that text
        // and gains the service's update URL, or the fixed fallback when the service is absent or
        // returns an empty string. A null parse yields a fresh model with only the button fields
        // set. needButton is forced true in both branches.
        if (isVersionLimitedError(errorCode)) {
            AppInfoModel info = configFailureResponse(resp);
            String downloadUrl = null;
            IWMLEnvService service = WML.getInstance().getService(IWMLEnvService.class);
            if(service != null) {
                downloadUrl = service.getUpdateUrl();
            }
            if(info == null) {
                info = new AppInfoModel();
                info.buttonText = "升级";
                info.buttonUrl = TextUtils.isEmpty(downloadUrl) ? "https://upgrade.example/act/snipcode.html" : downloadUrl;
            } else {
                if(TextUtils.isEmpty(info.buttonText)){
                    info.buttonText = "升级";
                }
                if(TextUtils.isEmpty(info.buttonUrl)){
                    info.buttonUrl = TextUtils.isEmpty(downloadUrl) ? "https://upgrade.example/act/snipcode.html" : downloadUrl;
                }
            }
            info.needButton = true;
            return info;
        } else {
            return configFailureResponse(resp);
        }
    }

    /**
     * Only the exact string 2111 matches; a null code returns false because equals is called on
     * the literal.
     */
    private boolean isVersionLimitedError(String errorCode) {
        if ("2111".equals(errorCode)) {
            return true;
        }
        return false;
    }

}
