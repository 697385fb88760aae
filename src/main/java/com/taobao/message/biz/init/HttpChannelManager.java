/*
 * Sets process-wide network settings held in static fields: the User-Agent used by BaseHttpRequest
 * and the dispatch, allocation and upload endpoints in BizUrl, picked by an environment code.
 */
package com.taobao.message.biz.init;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.common.BizUrl;
import com.alibaba.mobileim.wxlib.net.http.BaseHttpRequest;

/**
 * Domain manager
 *
 */
public class HttpChannelManager {

    public static void initUserAgent(String appUserAgent) {
        String userAgent = "wangxin(wangxin;android;0)";
        // A non-empty app agent gets device details appended, as
        // App(model;brand;android;release;sdkInt); otherwise a fixed default is used, and either
        // way the app version tag follows after two spaces.
        if (!TextUtils.isEmpty(appUserAgent)) {
            userAgent = appUserAgent
                    + "(" + Build.MODEL + ";" + Build.BRAND + ";android;" + Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT + ")";
        }
        userAgent += "  " + getSubUserAgent();
        BaseHttpRequest.sUserAgent = userAgent;

    }

    /**
     * Codes other than 0, 1 and 2 leave every BizUrl field unchanged; each branch sets all four
     * fields together.
     */
    protected static void initDomain(int domain) {
        if (domain == 0) {   //线上环境
            BizUrl.splitFlowUrlV2 = "https://dispatch.example/dispatch?";  //splitFlow 地址
            BizUrl.tcpAllotUrl = "allot.im.example";
            BizUrl.chunkUploadUrl = "https://upload.im.example/ul";
            BizUrl.tribeMediaUrl = "https://upload.im.example/";

        } else if (domain == 1) {  //预发环境
            BizUrl.tcpAllotUrl = "allot.pre.example";
            BizUrl.splitFlowUrlV2 = "http://203.0.113.29/dispatch?";
            BizUrl.chunkUploadUrl = "http://upload.pre.example/ul";
            BizUrl.tribeMediaUrl = "http://upload.pre.example/";
        } else if (domain == 2) {  //日常环境
            BizUrl.splitFlowUrlV2 = "http://dispatch.daily.example/dispatch?";
            BizUrl.tcpAllotUrl = "10.125.5.127:8081";
            BizUrl.chunkUploadUrl = "http://slice.test.example/ul";
            BizUrl.tribeMediaUrl = "http://ftsproxy.test.example/";
        }
    }

    /**
     * Wraps the build's version name as AliApp(WX/<version>).
     */
    private static String getSubUserAgent() {
        String version = ApplicationBuildInfo.getAppVersionName();
        return "AliApp(WX/" + version + ")";
    }


}
