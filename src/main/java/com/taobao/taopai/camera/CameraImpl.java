/*
 * Base for camera backends. It holds the context and callback given at construction, a replaceable
 * video strategy that starts as a DefaultVideoStrategy with target width 1280, and the picture
 * capture observer. Stream-configuration and characteristic-set queries return null, permission
 * updates are ignored, and the capture parameter adapter accepts nothing.
 */
package com.taobao.taopai.camera;

import android.content.Context;

import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.VideoStrategy;
import com.taobao.tixel.api.media.ImageCaptureObserver;

public abstract class CameraImpl implements com.taobao.tixel.api.android.camera.CameraClient {
    protected final Context context;
    protected final Callback callback;

    /**
     * The setter below ignores null, so calling setVideoStrategy(null) keeps the current strategy.
     */
    protected VideoStrategy videoStrategy = new DefaultVideoStrategy(1280);

    public CameraImpl(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void setVideoStrategy(VideoStrategy videoStrategy) {
        if (videoStrategy != null) {
            this.videoStrategy = videoStrategy;
        }
    }

    /**
     * Empty here, so permission is ignored unless a subclass overrides it, as CameraClient does.
     */
    @Override
    public void setPermissionGranted(boolean permissionGranted) {

    }

    protected ImageCaptureObserver pictureCaptureObserver;

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        this.pictureCaptureObserver = observer;
    }

    /**
     * Cameras 1 and 2 take no stream configuration: their preview and picture sizes come from the
     * video strategy.
     */
    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return null;
    }

    /**
     * Also returns null, so callers must cope with having no characteristic set.
     */
    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return null;
    }

    /**
     * Cameras 1 and 2 keep their own capture parameters, so nothing set here is applied.
     */
    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return unappliedParameters;
    }

    /**
     * setInteger always returns false to report the value as rejected, and getInteger always
     * returns 0 whatever the key.
     */
    private final CaptureParameterSet unappliedParameters = new CaptureParameterSet() {
        @Override
        public boolean setInteger(int key, int value) {
            return false;
        }

        @Override
        public int getInteger(int key) {
            return 0;
        }
    };

}
