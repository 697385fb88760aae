/*
 * Producer port that is given buffers by integer id and receives samples back for recycling.
 */
package com.taobao.taopai.mediafw;

import android.support.annotation.NonNull;

public interface UseBufferSourcePort<T> extends ProducerPort {
    void addSampleBuffer(int id, @NonNull T buffer);
    void recycleSample(MediaSample<T> sample);
}
