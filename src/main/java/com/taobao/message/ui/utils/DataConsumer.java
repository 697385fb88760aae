/*
 * Adapts a data callback to an RxJava Consumer: onData hands each value to the subclass's accept
 * and reports any thrown exception through onError, which does nothing unless overridden.
 */
package com.taobao.message.ui.utils;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.functions.Consumer;

public  abstract class DataConsumer<T> implements DataCallback<T>, Consumer<T> {
    @Override
    public void onComplete() {

    }

    @Override
    public void onData(T data) {
        try {
            accept(data);
        } catch (Exception e) {
            onError("", "", e);
        }
    }

    @Override
    public void onError(String code, String info, Object o) {

    }
}
