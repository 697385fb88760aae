/*
 * Adds no behaviour of its own; both constructors forward to BaseHttpGetRequest.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.util.Map;

/**
 * A GET request of url with params appended.
 */
public class HttpRequestGet extends BaseHttpGetRequest {

    public HttpRequestGet(String url, Map<String, String> params) {
        super(url, params);
    }

    /**
     * Same as the constructor above, but also passes the callback on to BaseHttpGetRequest.
     */
    public HttpRequestGet(String url, Map<String, String> params, IWxCallback callback) {
        super(url, params, callback);
    }
}
