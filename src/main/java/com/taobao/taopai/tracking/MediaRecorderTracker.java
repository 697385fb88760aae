/*
 * Recording hooks for start, stop and any error raised while recording.
 */
package com.taobao.taopai.tracking;

public interface MediaRecorderTracker {
    public void startRecord();

    public void stopRecord();

    public void onError(Throwable throwable);
}
