/*
 * Immutable result of ShareRequest: the gateway return code and the data object as a map, which is
 * null when the reply carried no data.
 */
package com.taobao.share.net;

import java.util.Map;

/**
 * 分享接口的回答: 错误码 (成功为 "SUCCESS") 和 data 对象
 */
public class ShareResponse {

    private final String errorCode;
    private final Map<String, Object> data;

    public ShareResponse(String errorCode, Map<String, Object> data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
