/*
 * Consumer port that the given producer port notifies when a sample becomes available.
 */
package com.taobao.taopai.mediafw;

public interface SimplePullPort extends ConsumerPort {
    void onSampleAvailable(ProducerPort port);
}
