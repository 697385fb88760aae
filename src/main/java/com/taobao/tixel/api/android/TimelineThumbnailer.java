package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

import io.reactivex.disposables.Disposable;

/**
 * Extracts thumbnails of a video at a list of times (milliseconds) and hands each on as it is
 * ready.
 */
public interface TimelineThumbnailer {

    interface OnProgressCallback {
        void onProgress(TimelineThumbnailer source, int index, Bitmap bitmap);
    }

    void setImageSize(int imageSize);

    void setOnProgressCallback(OnProgressCallback callback);

    void setTimeList(long[] timeList);

    /**
     * count times evenly spaced from startTime.
     */
    void setTimeRange(long startTime, long endTime, int count);

    Disposable start();
}
