/*
 * Pipeline event callbacks, each receiving the pipeline: errors, per-node completion with an int
 * result, per-node progress as a float, and state transitions.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

public interface MediaPipelineClient {
    void onError(MediaPipeline pipeline, MediaPipelineException e);
    void onNodeComplete(MediaPipeline pipeline, Supplier<?> node, int result);
    void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress);
    void onStateTransition(MediaPipeline pipeline);
}
