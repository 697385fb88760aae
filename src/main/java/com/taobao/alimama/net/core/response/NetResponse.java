/*
 * Response holder in which a null return code means success.
 */
package com.taobao.alimama.net.core.response;

public class NetResponse {

    public String retCode;
    public Object data;
    public String retMessage;

    public boolean isSuccess() {
        return retCode == null;
    }
}
