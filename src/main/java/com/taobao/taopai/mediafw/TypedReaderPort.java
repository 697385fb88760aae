/*
 * Producer port from which a consumer pulls a sample of type T directly.
 */
package com.taobao.taopai.mediafw;

public interface TypedReaderPort<T> extends ProducerPort {
    T readSample();
}
