package com.taobao.android.alinnkit.intf;

/**
 * Told how loading a network model goes.
 */
public interface NetPreparedListener<T> {
    void onProgressUpdate(int progress);

    void onSucceeded(T net);

    void onFailed(Throwable throwable);
}
