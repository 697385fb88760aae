// Stand-in for the liveness SDK's finish/message payload: a code and its data.
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

public class ResultInfo {

    public int code;
    public Bundle data;

    public ResultInfo(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }
}
