package com.taobao.tixel.function;

/**
 * Takes an object and a long (such as a result and its timestamp).
 */
public interface ObjectLongConsumer<T> {
    void accept(T t, long value);
}
