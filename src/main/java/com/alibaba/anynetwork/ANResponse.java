/*
 * Holds an upload response as a map of properties keyed by string, with typed setters for body,
 * headers, code, extra data and throwable. Several accessors are aliases: setResponseBody, a and
 * getNetworkResponseStringBody reach the same body entry, and b and getNetworkResponseCode reach
 * the code entry.
 */
package com.alibaba.anynetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传结果的Response
 */
public class ANResponse {
    private HashMap<String, Object> propertyMap = new HashMap<>();

    /**
     * 设置上传返回的stringBody
     */
    public ANResponse setStringBody(String stringBody){
        // Code reading the body through getProperty must use this exact key, the same one
        // getStringBody reads.
        setProperty("network_reponse_string_body", stringBody);
        return this;
    }

    public String getStringBody(){
        return (String) getProperty("network_reponse_string_body");
    }

    /**
     * 设置上传response 头
     */
    public ANResponse setHeaders(Map<String, String> headers) {
        // Headers, upload extra and throwable have setters only; read them back with getProperty
        // and the same key.
        setProperty("network_header", headers);

        return this;
    }

    /**
     * 设置上传返回码
     */
    public ANResponse setResponseCode(int code){
        setProperty("network_response_code", code);

        return this;
    }

    public int getResponseCode(){
        // Unboxes the stored Integer, so calling this before setResponseCode throws
        // NullPointerException.
        return (int) getProperty("network_response_code");
    }

    public ANResponse setUploadExtra(Object uploadExtra) {
        setProperty("upload_extra", uploadExtra);
        return this;
    }

    public ANResponse  setProperty(String key,Object value){
        if(key == null){
            throw new IllegalArgumentException("Property key can't be null");
        }
        propertyMap.put(key,value);
        return this;
    }

    public Object getProperty(String key){
        return propertyMap.get(key);
    }

    public ANResponse setResponseBody(String body) {
        return setStringBody(body);
    }

    public ANResponse setThrowable(Throwable throwable) {
        setProperty("network_throwable", throwable);
        return this;
    }

    /** string body */
    public String a() {
        return getStringBody();
    }

    /** response code */
    public int b() {
        return getResponseCode();
    }

    public int getNetworkResponseCode() {
        return getResponseCode();
    }

    public String getNetworkResponseStringBody() {
        return getStringBody();
    }
}
