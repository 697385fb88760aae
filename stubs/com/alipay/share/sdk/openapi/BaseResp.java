// Stand-in for the Alipay share open SDK: the result the Alipay app hands back in its intent extras (a: 0 ok, -2 cancelled, -4 failed).
package com.alipay.share.sdk.openapi;

import android.os.Bundle;

public class BaseResp {

    public static final String KEY_ERROR_CODE = "_alipay_resp_errcode";
    public static final String KEY_ERROR_STRING = "_alipay_resp_errstr";

    /** The result code. */
    public int a;
    public String errStr;

    public void fromBundle(Bundle bundle) {
        a = bundle.getInt(KEY_ERROR_CODE);
        errStr = bundle.getString(KEY_ERROR_STRING);
    }
}
