package com.taobao.tixel.api.function;

/**
 * Gives a value on demand.
 */
public interface Supplier<T> {
    T get();
}
