package com.taobao.message.datasdk.ext.wx.casc.protocol;

/**
 * The answer to a casc call: return code (0 is success) and response data.
 */
public class CascResponse extends BytePlusStringPackData {

    public int getRetCode() {
        return byteField;
    }

    public String getRspData() {
        return stringField;
    }
}
