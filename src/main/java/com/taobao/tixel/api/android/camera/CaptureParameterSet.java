/*
 * Contract for setting and reading integer capture parameters that are identified by the KEY_
 * constants.
 */
package com.taobao.tixel.api.android.camera;

public interface CaptureParameterSet {

    public static final int KEY_JPEG_QUALITY = 0;
    public static final int KEY_MAX_PREVIEW_FPS = 1;

    /**
     * @return True if success.
     */
    boolean setInteger(int key, int value);

    int getInteger(int key);
}
