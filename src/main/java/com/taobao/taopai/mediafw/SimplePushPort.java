/*
 * Producer port that a consumer asks, through requestSample, for its next sample.
 */
package com.taobao.taopai.mediafw;

public interface SimplePushPort extends ProducerPort {
    void requestSample();
}
