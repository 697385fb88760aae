/*
 * Takes one payload of type T and returns an int code.
 */
package com.taobao.taopai.mediafw;

public interface TypedReader<T> {
    int readSample(T payload);
}
