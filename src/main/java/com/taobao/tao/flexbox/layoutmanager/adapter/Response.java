/*
 * A plain holder for a request result: an integer code, a data string, a message and an error, set
 * through setters only.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

public class Response {
    private int code;
    private String data;
    private String message;
    private String error;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
