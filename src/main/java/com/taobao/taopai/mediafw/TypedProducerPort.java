/*
 * Producer port that produces a sample through a TypedWriter and returns an int code.
 */
package com.taobao.taopai.mediafw;

public interface TypedProducerPort<T> extends ProducerPort {
    int produceSample(TypedWriter<T> writer);
}
