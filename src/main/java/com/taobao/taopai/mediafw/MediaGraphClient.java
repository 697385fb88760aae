/*
 * Fills a graph for the given pipeline in mutate and returns an int code; it may throw.
 */
package com.taobao.taopai.mediafw;

public interface MediaGraphClient {
    int mutate(MediaPipeline pipeline, MediaGraph graph) throws Throwable;
}
