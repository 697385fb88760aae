package com.taobao.tixel.api.android.camera;

/**
 * Receives the encoded data of a taken picture and the camera's description of it.
 */
public interface PictureReceiver {

    void onPictureData(byte[] data, Object meta);
}
