package com.taobao.tixel.api.stage;

import com.taobao.tixel.api.android.camera.PreviewReceiver;

import java.io.Closeable;

/**
 * The vision (face detection) extension of a compositor: it takes the camera preview buffers and
 * needs the device orientation to read them upright.
 */
public interface VisionExtension extends Extension, Closeable {
    PreviewReceiver getBufferConsumer();

    void setDeviceOrientation(int orientation);

    @Override
    void close();
}
