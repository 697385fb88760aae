/*
 * Callback that receives a PublishJob when it reports progress or finishes.
 */
package com.taobao.taopai.publish;

public interface JobCallback {
    void onJobFinish(PublishJob job);

    void onJobUpdate(PublishJob job);
}
