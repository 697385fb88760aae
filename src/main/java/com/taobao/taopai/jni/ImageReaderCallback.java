/*
 * Forwards each ImageReader image-available event to native code, passing back the opaque handle
 * ObjectFactory created it with.
 */
package com.taobao.taopai.jni;

import android.media.ImageReader;

public class ImageReaderCallback implements ImageReader.OnImageAvailableListener {
    private final long handle;

    ImageReaderCallback(long handle) {
        this.handle = handle;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        nImageAvailable(handle);
    }

    private static native void nImageAvailable(long handle);

}
