/*
 * Producer port whose samples are handed back by index together with a timestamp.
 */
package com.taobao.taopai.mediafw;

public interface IndexedSampleSourcePort extends ProducerPort {
    void releaseSample(int index, long timestamp);
}
