/*
 * Serializable error record that copies the code and message from another library's error object;
 * a null source gives code 0 and a null message.
 */
package com.taobao.zcachecorewrapper.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class Error implements Serializable {

    public int errCode;
    public String errMsg;

    public Error(com.taobao.zcache.Error error) {
        if(error==null) {
            errCode = 0;
            errMsg = null;
        } else {
            errCode = error.getCode();
            errMsg = error.getMessage();
        }
    }
}
