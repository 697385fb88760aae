/*
 * Holds the loaded liveness network and runs feature detection on it. The net is set only by the
 * callback that prepareNet registers. detectFeatures returns null before a load succeeds and after
 * a load fails.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;

import com.taobao.android.alinnkit.net.LivenessFullNet;

public class LivenessNetWrapper implements LivenessNet {

    public LivenessFullNet net;

    public static LivenessFullNet setNet(LivenessNetWrapper holder, LivenessFullNet net) {
        holder.net = net;
        return net;
    }

    @Override
    public void prepareNet(Context context, StateController listener) {
        LivenessFullNet.prepareNet(context, new LivenessNetCallback(this, listener), null);
    }

    @Override
    public float[] detectFeatures(byte[] data, int width, int height) {
        // The field is read once into a local, so the null check and the call below use the same
        // instance even if the callback replaces it.
        LivenessFullNet curNet = net;

        if (curNet == null) {
            return null;
        }

        return curNet.a(data, width, height);

    }


}
