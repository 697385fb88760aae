/*
 * Holds the outcome of one action: a success flag that starts false, an optional error code and
 * text, an optional Intent and Context, a flag marking a startActivityForResult return, and a map
 * of returned data. ActionBridge returns a fresh instance as its failure value and relies on that
 * false default.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: ActionResult<br/>
 * Description: 旺信页面呼起的返回结果<br/>
 */
public class ActionResult {

    /**
     * 说明该动作是否执行成功
     */
    private boolean isSuccess = false;

    /**
     * 用于标识，调用此方式是否为startActivityForResult返回
     */
    private boolean activityForResult = false;

    private static final String RET_MSG = "retMsg";

    /**
     * Immutable pair of error code and text; each setErrorInfo call replaces any earlier one with
     * a new instance.
     */
    static class Error {
        Error(String code, String errorInfo) {
            this.code = code;
            this.errorInfo = errorInfo;
        }

        private String code;
        private String errorInfo;

        public String getCode() {
            return code;
        }

        public String getErrorInfo() {
            return errorInfo;
        }
    }

    private Error errorInfo;

    private Intent intent;

    private Context context;

    /**
     * 随结果返回的数据，键和值均不为null
     */
    private Map<String,Object> dataMap = new HashMap<String,Object>();

    /**
     * A null key or value is dropped silently rather than stored; a repeated key replaces the
     * earlier value.
     */
    public void addData(String objectKey, Object value) {
        if (objectKey != null && value != null) {
            dataMap.put(objectKey, value);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the backing map itself, so changes made by the caller are seen by this result.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public Error getErrorInfo() {
        return errorInfo;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isActivityForResult() {
        return activityForResult;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setActivityForResult(boolean activityForResult) {
        this.activityForResult = activityForResult;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setErrorInfo(String code, String Info) {
        this.errorInfo = new Error(code, Info);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
