package com.alibaba.anynetwork.callback;

import com.alibaba.anynetwork.ANResponse;

/**
 * Told how an asynchronous request ended.
 */
public interface IANAsyncCallback {
    void onSuccess(ANResponse response);

    default void onError(ANResponse response) {
    }
}
