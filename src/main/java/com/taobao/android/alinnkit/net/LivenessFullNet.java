package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.alinnkit.intf.NetPreparedListener;

/**
 * The on-device recapture (photo of a photo) network of the liveness check. This build carries no
 * inference engine or model, so preparing it fails (listeners hear onFailed) and a net, if one is
 * made, gives no scores.
 */
public class LivenessFullNet {

    protected LivenessFullNet() {
    }

    public static void prepareNet(Context context, final NetPreparedListener<LivenessFullNet> listener, final String modelPath) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailed(new UnsupportedOperationException("no liveness engine for model " + modelPath)));
    }

    /** Scores one NV21 frame. */
    public float[] a(byte[] data, int width, int height) {
        return null;
    }
}
