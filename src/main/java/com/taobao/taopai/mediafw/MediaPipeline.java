/*
 * Runs a built graph, with nodes addressed by the ids from getNodeID; close narrows Closeable's
 * version so that it declares no checked exception.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

import java.io.Closeable;

public interface MediaPipeline extends Closeable {
    int getNodeID(Supplier<?> node);
    int sendCommand(int nodeId, int command, int param0, int param1);
    boolean isStopped();
    void start();
    void stop();
    @Override
    void close();
}
