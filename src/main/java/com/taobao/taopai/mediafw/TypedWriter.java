/*
 * Accepts one payload of type T and returns an int code.
 */
package com.taobao.taopai.mediafw;

public interface TypedWriter<T> {
    int writeSample(T payload);
}
