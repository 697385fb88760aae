package com.taobao.tixel.function;

/**
 * Maps an int to a value.
 */
public interface IntFunction<R> {
    R apply(int value);
}
