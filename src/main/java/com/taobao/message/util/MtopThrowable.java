/*
 * Carries an mtop error code and message as a Throwable and maps code/message pairs to
 * CustomErrorInfo, the text and icon for an error screen. createErrorInfo tests categories in a
 * fixed order: codes containing "DIS" (toast only), API flow control, network failures, then
 * server or AMP errors. SDK, system and unmatched errors give null. Each category is matched on
 * either the code or the message, and the message may also equal the category's own title.
 * TBErrorViewBuilder turns the returned info into a TBErrorView.
 */
package com.taobao.message.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

import message.taobao.com.biz_tb_logic.R;

import mtopsdk.mtop.util.ErrorConstant;

/**
 * Desc: mtop异常的抛出
 *
 */
public class MtopThrowable extends Throwable {
    /**
     * Codes listed here, and also empty codes, count as AMP IM errors and land in the
     * service-error category.
     */
    private static HashMap<String, String> AmpIMErrCodeMappingMap = new HashMap<String, String>() {{
        put("ERR_SYSTEM", "");
    }};
    private String mErrorCode;

    private String mErrorMsg;

    public MtopThrowable(String errorCode, String errorMsg) {
        super(errorMsg);

        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    @Nullable
    public CustomErrorInfo getErrorInfo() {

        // The stored code is not passed, so only the message is classified. The empty code counts
        // as an AMP error, so a message that matches no earlier category still gets service-error
        // info rather than null.
        return createErrorInfo("", mErrorMsg);
    }

    @Nullable
    public static CustomErrorInfo createErrorInfo(String errorCode, String errorMsg) {
        CustomErrorInfo errorInfo = new CustomErrorInfo();

        // errorCode must be non-null for this call. A code containing "DIS" anywhere sets only the
        // toast text, leaving the other strings null and errorRes 0.
        if (errorCode.indexOf("DIS") >= 0) {
            errorInfo.errorToastMsg = errorMsg;
        } else if (ErrorConstant.isApiLockedResult(errorCode) || ErrorConstant.isApiLockedResult(errorMsg) || errorMsg.equals("竟然被挤爆了") ||
                errorMsg.equals("服务即将恢复") || errorMsg.contains("被挤爆")) { //API流控
            errorInfo.errorMsg = "服务即将恢复";
            errorInfo.errorSubMsg = "前方拥挤，亲稍等再试试~";
            errorInfo.errorBtnMsg = "刷新";
            errorInfo.errorRes = R.drawable.uik_limit_error_icon;
            errorInfo.errorToastMsg = "竟然被挤爆了，请稍后重试";
        } else if (ErrorConstant.isNetworkError(errorCode) || ErrorConstant.isNoNetwork(errorCode) || ErrorConstant.isNetworkError(errorMsg) ||
                ErrorConstant.isNoNetwork(errorMsg) || errorMsg.equals("网络竟然崩溃了")) { //网络问题
            errorInfo.errorMsg = "网络竟然崩溃了";
            errorInfo.errorSubMsg = "别着急，试试看刷新页面~";
            errorInfo.errorBtnMsg = "刷新";
            errorInfo.errorRes = R.drawable.uik_error_icon;
            errorInfo.errorToastMsg = "网络竟然崩溃了，请稍后重试";
        } else if (ErrorConstant.isMtopServerError(errorCode) || ErrorConstant.isIllegelSign(errorCode) ||
                ErrorConstant.is41XResult(errorCode) || ErrorConstant.isExpiredRequest(errorCode) || MtopThrowable.isAmpIMError(errorCode) ||
                ErrorConstant.isMtopServerError(errorMsg) || ErrorConstant.isIllegelSign(errorMsg) ||
                ErrorConstant.is41XResult(errorMsg) || ErrorConstant.isExpiredRequest(errorMsg) || errorMsg.equals("服务竟然出错了")) { //服务异常
            errorInfo.errorMsg = "服务竟然出错了";
            errorInfo.errorSubMsg = "别着急，试试看刷新页面~";
            errorInfo.errorBtnMsg = "刷新";
            errorInfo.errorRes = R.drawable.uik_sys_error_icon;
            errorInfo.errorToastMsg = "服务竟然出错了，请稍后重试";
        } else if (ErrorConstant.isMtopSdkError(errorCode) || ErrorConstant.isSystemError(errorCode) ||
                ErrorConstant.isMtopSdkError(errorMsg) || ErrorConstant.isSystemError(errorMsg)) {//客户端未知异常
            return null;
        } else {
            return null;
        }

        return errorInfo;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public static MtopThrowable buildServerError() {
        return new MtopThrowable("-1", "FAIL_SYS_");
    }

    public static MtopThrowable buildNetworkError() {
        return new MtopThrowable("-1", "ANDROID_SYS_NETWORK_ERROR");
    }

    //空消息界面展示
    public static CustomErrorInfo buildMsgEmpty() {
        // No button text is set, so errorBtnMsg stays null for the empty-list screen.
        CustomErrorInfo errorInfo = new CustomErrorInfo();
        errorInfo.errorMsg = "竟然一条消息都没有";
        errorInfo.errorSubMsg = "";
        errorInfo.errorRes = R.drawable.empty_message;

        return errorInfo;
    }

    /**
     * Plain holder for one error screen; errorRes is a drawable resource id and stays 0 when a
     * branch leaves it unset.
     */
    static public class CustomErrorInfo {
        public String errorMsg;
        public String errorSubMsg;
        public String errorBtnMsg;
        public int errorRes;
        public String errorToastMsg;
    }


    /**
     * 判断是否是amp中间件的protocol code
     * @param errCode
     * @return
     */
    public static boolean isAmpIMError(String errCode) {
        // Null or empty codes also return true, through TextUtils.isEmpty.
        return TextUtils.isEmpty(errCode) || AmpIMErrCodeMappingMap.containsKey(errCode);
    }

}
