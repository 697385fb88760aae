package com.taobao.message.container.common.layer;

/**
 * Told the answers of a transaction with another layer (LayerTransactor.call).
 */
public interface ICallback<T> {
    void onData(T data);
}
