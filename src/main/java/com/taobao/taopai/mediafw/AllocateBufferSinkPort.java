/*
 * Consumer port that takes MediaSample writes and has a separate call to close the stream.
 */
package com.taobao.taopai.mediafw;

public interface AllocateBufferSinkPort<T> extends TypedWriterPort<MediaSample<T>> {
    void writeEndOfStream(MediaSample<T> sample);
}
