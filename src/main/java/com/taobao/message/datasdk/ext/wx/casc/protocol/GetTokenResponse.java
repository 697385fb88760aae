package com.taobao.message.datasdk.ext.wx.casc.protocol;

/**
 * The answer to a token request: return code (0 is success) and the token.
 */
public class GetTokenResponse extends BytePlusStringPackData {

    public int getRetCode() {
        return byteField;
    }

    public String getToken() {
        return stringField;
    }
}
