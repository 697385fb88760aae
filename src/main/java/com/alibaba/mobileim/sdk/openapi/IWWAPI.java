/*
 * Contract for talking to an external app: register or unregister an app id, send requests, and
 * hand returning intents to an IWWHandler. It also checks whether that app is installed, whether
 * it supports the API, and whether it can be launched. WWAPIFactory creates the instances.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.content.Intent;

/**
 * 用于和千牛应用通信的接口
 * 目前提供的接口有：registerApp//unregisterApp//sendReq//handlerIntent//isWWAppInstalled//isWWAppSupportAPI
 */

public interface IWWAPI {

    /**
     * 第三方应用可以通过此方法向千牛注册本应用
     *
     * @return true注册成功， false注册失败
     */
    boolean registerApp(String appId);

    /**
     * 注销第三方应用
     */
    void unregisterApp(String appId);

    /**
     * 向千牛发送请求
     */
    int sendReq(BaseReq req);

    /**
     * 解析千牛跳转回第三方应用时传递的数据
     *
     * @return 应用是否调用成功
     */
    boolean handlerIntent(Intent intent, IWWHandler handler);

    /**
     * 检测千牛应用是否已经安装
     *
     * @return true已经安装， false未安装
     */
    boolean isWWAppInstalled();

    /**
     * 判断千牛是否支持openapi
     */
    boolean isWWAppSupportAPI();

    /**
     * Numeric counterpart to the boolean isWWAppSupportAPI.
     */
    int getWWAppSupportAPI();

    /**
     * 打开千牛app
     *
     * @return true打开成功, false打开失败
     */
    boolean openWWApp();

    /**
     * Result codes where zero means success and every failure is negative.
     */
    interface ErroCode {
        public static final int ERR_OK = 0;
        public static final int ERR_SIGN = -1;
        public static final int ERR_ARGS = -2;

        public static final int ERR_SENT_FAILED = -3;
    }
}
