/*
 * Holds the outcome of one action: a success flag that starts false, an optional error code and
 * text, a map of callback data, an optional Intent with a flag for launching it for a result, and
 * the originating Context. ActionBridge returns a default instance whenever no target method
 * produced one.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为返回的结果
 *
 */

public class ActionResult {

    private static final String RET_MSG = "retMsg";

    private Context context;//发起行为的环境
    private boolean isSuccess = false;//结果是否成功
    private Error errorInfo; //结果错误信息

    private Map<String, Object> dataMap = new HashMap<>();//回调数据需要放到这里

    private boolean activityForResult = false;

    public void setActivityForResult(boolean activityForResult) {
        this.activityForResult = activityForResult;
    }

    public boolean isActivityForResult() {
        return activityForResult;
    }

    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Null keys or values are ignored rather than stored; an existing key is overwritten.
     */
    public void addData(String key, Object data) {
        if (key == null || data == null) {
            return;
        }
        dataMap.put(key, data);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Returns the field itself, so changes made by callers affect this result.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the previous error with a new code and text pair.
     */
    public void setErrorInfo(String errorCode, String errorInfo) {
        this.errorInfo = new Error(errorCode, errorInfo);
    }

    public Error getErrorInfo() {
        return errorInfo;
    }


    static class Error {
        private String code; //错误码
        private String errorInfo; //错误描述

        Error(String code, String errorInfo) {
            this.code = code;
            this.errorInfo = errorInfo;
        }

        public String getCode() {
            return code;
        }

        public String getErrorInfo() {
            return errorInfo;
        }
    }

}
