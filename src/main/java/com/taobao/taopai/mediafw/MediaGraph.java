/*
 * Graph-building contract: addNode creates a node at an index through a factory and returns a
 * Supplier handle, findNode looks a handle up by index, and connect links a source's output index
 * to a sink's input index.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

public interface MediaGraph {
    int NO_ID = -1;

    <N extends MediaNode> boolean isSourceConnected(Supplier<N> source, int outIndex);

    void connect(Supplier<?> source, int outIndex, Supplier<?> sink, int inIndex);
    <N extends MediaNode> Supplier<N> addNode(int index, String name, MediaNodeFactory<N> factory) throws Throwable;
    <N extends MediaNode> Supplier<N> findNode(int index);
}
