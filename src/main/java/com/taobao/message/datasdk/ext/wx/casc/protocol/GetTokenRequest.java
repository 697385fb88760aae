package com.taobao.message.datasdk.ext.wx.casc.protocol;

/**
 * A token request: the token type and the caller's data (may be null).
 */
public class GetTokenRequest extends BytePlusStringPackData {

    public void setType(byte type) {
        this.byteField = type;
    }

    public void setUserData(String userData) {
        this.stringField = userData;
    }
}
