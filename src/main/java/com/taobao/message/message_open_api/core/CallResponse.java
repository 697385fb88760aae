package com.taobao.message.message_open_api.core;

/**
 * What a page's callback gets for an open API call: a result ("next"), the error, or the end of the
 * call ("complete").
 */
public class CallResponse {
    public static final String TYPE_NEXT = "next";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_COMPLETE = "complete";

    public String type;
    public Object data;
    public String errCode;
    public String errMsg;

    public static CallResponse next(Object data) {
        CallResponse response = new CallResponse();
        response.type = TYPE_NEXT;
        response.data = data;
        return response;
    }

    public static CallResponse error(String errCode, String errMsg) {
        CallResponse response = new CallResponse();
        response.type = TYPE_ERROR;
        response.errCode = errCode;
        response.errMsg = errMsg;
        return response;
    }

    public static CallResponse complete() {
        CallResponse response = new CallResponse();
        response.type = TYPE_COMPLETE;
        return response;
    }
}
