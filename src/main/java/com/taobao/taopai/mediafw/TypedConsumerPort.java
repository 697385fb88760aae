/*
 * Consumer port that consumes a sample through a TypedReader and returns an int code.
 */
package com.taobao.taopai.mediafw;

public interface TypedConsumerPort<T> extends ConsumerPort {
    int consumeSample(TypedReader<T> reader);
}
