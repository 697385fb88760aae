package com.taobao.tixel.api.function;

/**
 * Takes three values.
 */
public interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
