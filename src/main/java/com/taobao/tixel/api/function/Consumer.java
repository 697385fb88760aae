package com.taobao.tixel.api.function;

/**
 * Takes one value.
 */
public interface Consumer<T> {
    void accept(T t);
}
