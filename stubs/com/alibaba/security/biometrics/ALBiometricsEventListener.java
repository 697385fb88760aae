// Stand-in for the liveness SDK's caller listener: the detection result or why it ended without one.
package com.alibaba.security.biometrics;

import android.os.Bundle;

public interface ALBiometricsEventListener {

    void onSuccess(Bundle result);

    void onCancel(int code);
}
