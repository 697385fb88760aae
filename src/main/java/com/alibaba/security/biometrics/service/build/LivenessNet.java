// Stand-in for the liveness SDK's recapture net type: prepares a net and scores a frame with it.
package com.alibaba.security.biometrics.service.build;

import android.content.Context;

public interface LivenessNet {

    void prepareNet(Context context, StateController listener);

    float[] detectFeatures(byte[] data, int width, int height);
}
