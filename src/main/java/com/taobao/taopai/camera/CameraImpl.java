package com.taobao.taopai.camera;

import android.content.Context;

import com.taobao.tixel.api.android.camera.VideoStrategy;

public abstract class CameraImpl implements com.taobao.tixel.api.android.camera.CameraClient {
    protected final Context context;
    protected final Callback callback;

    /**
     * Default targets a width of 1280 until a caller supplies another strategy.
     */
    protected VideoStrategy videoStrategy = new DefaultVideoStrategy(1280);

    public CameraImpl(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void setVideoStrategy(VideoStrategy videoStrategy) {
        // A null strategy is ignored so videoStrategy is never null.
        if (videoStrategy != null) {
            this.videoStrategy = videoStrategy;
        }
    }

    @Override
    public void setPermissionGranted(boolean permissionGranted) {

    }

}
