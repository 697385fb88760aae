// Stand-in for the FlyChat (rocket) open SDK: the result the FlyChat app hands back (0 ok, -1 failed, -2 cancelled, -3 unknown).
package com.rocket.android.opensdk.message;

import android.os.Bundle;

public class BaseResp {

    public static final String KEY_ERROR_CODE = "_rocket_resp_error_code";
    public static final String KEY_ERROR_MSG = "_rocket_resp_error_msg";

    public int errorCode;
    public String errorMsg;

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt(KEY_ERROR_CODE);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
    }
}
