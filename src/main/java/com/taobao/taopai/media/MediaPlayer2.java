/*
 * Defines the player contract shared by implementations: abstract play-when-ready, duration and
 * playing queries, plus default answers for preparation and video size. Clients register at most
 * one callback of each kind through the setters: state change, progress, seek complete, completion
 * and error. Each setter replaces the previous callback, and null clears it. Subclasses report
 * events only through the final notify and dispatch methods. These call the current callback on
 * the calling thread and do nothing when none is set.
 */
package com.taobao.taopai.media;

import android.support.annotation.Nullable;

abstract public class MediaPlayer2 {

    public interface OnStateChangedCallback {
        void onStateChanged(MediaPlayer2 player, int state, int lastState);
    }

    public interface OnProgressCalback {
        void onProgress(MediaPlayer2 player, int position);
    }

    private OnStateChangedCallback stateChangedCallback;

    private OnProgressCalback progressCallback;

    private OnSeekCompleteCallback seekCompleteCallback;

    private OnCompletionCallback completionCallback;

    public void setOnProgressCallback(OnProgressCalback e) {
        progressCallback = e;
    }

    /**
     * Forwards the new and previous state codes unchanged; what the codes mean is up to the
     * subclass that calls this.
     */
    protected final void notifyStateChanged(int state, int lastState) {
        if (null != stateChangedCallback) {
            stateChangedCallback.onStateChanged(this, state, lastState);
        }
    }

    protected final void notifyCompletion() {
        if (null != completionCallback) {
            completionCallback.onCompletion(this);
        }
    }

    protected final void notifySeekComplete() {
        if (null != seekCompleteCallback) {
            seekCompleteCallback.onSeekComplete(this);
        }
    }

    protected final void notifyProgress(int position) {
        if (null != progressCallback) {
            progressCallback.onProgress(this, position);
        }
    }

    public void setOnStateChangedCallback(OnStateChangedCallback e) {
        stateChangedCallback = e;
    }

    public void setOnSeekCompleteCallback(OnSeekCompleteCallback e) {
        seekCompleteCallback = e;
    }

    /**
     * True once the source is prepared, so its duration is known.
     */
    public boolean isPrepared() {
        return false;
    }

    public interface OnSeekCompleteCallback {
        void onSeekComplete(MediaPlayer2 player);
    }

    public interface OnCompletionCallback {
        void onCompletion(MediaPlayer2 player);
    }

    abstract public void setPlayWhenReady(boolean playWhenReady);

    abstract public int getDuration();

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    abstract public boolean isPlaying();

    abstract public boolean isPlayWhenReady();

    public void setOnCompletionCallback(OnCompletionCallback g) {
        completionCallback = g;
    }

    public interface OnErrorCallback {
        void onError(MediaPlayer2 player, int what, int extra, @Nullable Throwable t);
    }

    private OnErrorCallback errorCallback;

    public void setOnErrorCallback(OnErrorCallback e) {
        errorCallback = e;
    }

    /**
     * Reads the field once into a local so that the null check and the call use the same callback,
     * even if a setter replaces it between them.
     */
    protected final void dispatchError(int what, int extra, @Nullable Throwable t) {
        final OnErrorCallback cb = errorCallback;
        if (null != cb) {
            cb.onError(this, what, extra, t);
        }
    }

    /**
     * Normal errors
     */
    protected final void notifyError(int what, int extra) {
        dispatchError(what, extra, null);
    }

    /**
     * Extended errors
     */
    protected final void notifyException(Throwable t) {
        // Exception reports carry a fixed what code and zero extra, so a listener tells them apart
        // from platform errors by the non-null throwable.
        dispatchError(1, 0, t);
    }
}
