package com.alibaba.anynetwork.callback;

/**
 * Told how far a request's upload has got.
 */
public interface IANAsyncProgressCallback {
    void onProgress(long currentSize, long totalSize);
}
