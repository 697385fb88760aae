/*
 * Holds the outcome of one MTOP call together with the JS callback it belongs to. WMLMtopRequest
 * fills it through addData, setData, setSuccess and setRetCode on a background thread, and the
 * main-thread handler reads it.
 */
package com.taobao.windmill.api.basic.sendmtop;

import com.taobao.windmill.module.base.JSInvokeContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 处理Mtop结果的回传
 */

public class WMLMtopResult {

    /**
     * Stays false unless set explicitly, so parameter errors, timeouts and unparsable bodies all
     * count as failures.
     */
    private boolean success = false;

    private String retCode;

    /**
     * Starts empty; setData replaces the whole object, so entries added earlier through addData
     * are lost.
     */
    private JSONObject result = new JSONObject();

    private final JSInvokeContext context;

    private String dataString = null;

    public String apiName;

    public long requestTime;

    public WMLMtopResult(JSInvokeContext context) {
        this.context = context;
    }

    /**
     * A null key or value is ignored, so nothing is stored for it.
     */
    public void addData(String key, String value) {
        if(key != null && value != null) {
            try {
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void addData(String key, JSONArray value) {
        if(key != null && value != null) {
            try {
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSInvokeContext getCallback() {
        return context;
    }

    public JSONObject getResult() {
        return result;
    }

    public String getRetCode() {
        return this.retCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(JSONObject data) {
        // A null argument keeps the current object instead of clearing it.
        if(data != null) {
            this.result = data;
        }
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // A dataString that has been set takes precedence over the JSON object when the handler
        // builds the payload.
        if(dataString != null) {
            return dataString;
        } else {
            return result.toString();
        }
    }
}
