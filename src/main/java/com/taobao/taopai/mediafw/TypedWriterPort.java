/*
 * Consumer port accepting samples of type T, with writeSample reporting acceptance as a boolean.
 */
package com.taobao.taopai.mediafw;

public interface TypedWriterPort<T> extends ConsumerPort {
    boolean writeSample(T sample);
}
