/*
 * Base recorder holding one slot each for an event, progress, completion and error callback.
 * Setters replace a slot, and passing null clears it. Subclasses report through the protected
 * notify methods, which forward to whatever callback is set at that moment and do nothing when
 * none is set. Closing and status reporting are left to subclasses.
 */
package com.taobao.tixel.api.media;

import java.io.Closeable;

public abstract class MediaRecorder2 implements Closeable {

    private OnEventCallback<MediaRecorder2, Void> eventCallback;
    private MediaRecorder2.OnProgressCallback progressCallback;
    private MediaRecorder2.OnCompletionCallback completionCallback;
    private MediaRecorder2.OnErrorCallback errorCallback;

    /**
     * Each notify method reads its field once into a local, so the null check and the call use the
     * same reference even if a setter swaps it in between.
     */
    protected void notifyProgress(final int progress) {
        OnProgressCallback callback = this.progressCallback;
        if (null != callback) {
            callback.onProgress(MediaRecorder2.this, progress);
        }
    }

    protected void notifyCompletion() {
        OnCompletionCallback callback = this.completionCallback;
        if (null != callback) {
            callback.onCompletion(MediaRecorder2.this);
        }
    }

    /**
     * Final, and always passes null as the Void payload.
     */
    protected final void notifyEvent() {
        OnEventCallback<MediaRecorder2, Void> callback = this.eventCallback;
        if (null != callback) {
            callback.onEvent(MediaRecorder2.this, null);
        }
    }

    /**
     * Passes the subclass-defined reason code and the throwable through unchanged.
     */
    protected void notifyError(final int reason, final Throwable error) {
        OnErrorCallback callback = this.errorCallback;
        if (null != callback) {
            callback.onError(MediaRecorder2.this, reason, error);
        }
    }

    public void setEventCallback(OnEventCallback<MediaRecorder2, Void> eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setCompletionCallback(OnCompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setProgressCallback(OnProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setErrorCallback(OnErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public abstract void close();
    public abstract int getStatus();

    public interface OnProgressCallback {
        void onProgress(MediaRecorder2 mediaRecorder, int progress);
    }

    public interface OnErrorCallback {
        void onError(MediaRecorder2 mediaRecorder, int reason, Throwable error);
    }

    public interface OnCompletionCallback {
        void onCompletion(MediaRecorder2 mediaRecorder);
    }
}
