package com.taobao.tixel.android.camera;

/**
 * The stream sizes and formats of the active camera; the values take effect on commit.
 */
public interface StreamConfiguration {

    void commit();

    void setPreviewFormat(int format);

    void setPreviewSize(int[] size);

    void setPictureFormat(int format);

    int[] getPictureSize();

    void setPictureSize(int[] size);

    void setRecordingHint(boolean hint);
}
