/*
 * Creates a node bound to the given host; creation may throw any Throwable.
 */
package com.taobao.taopai.mediafw;

public interface MediaNodeFactory<N extends MediaNode> {
    N newMediaNode(MediaNodeHost host) throws Throwable;
}
