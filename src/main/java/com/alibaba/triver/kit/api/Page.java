package com.alibaba.triver.kit.api;

/**
 * One page of a running mini-app, as the kit's proxies see it.
 */
public interface Page {

    /** The running mini-app the page belongs to. */
    TinyApp getApp();
}
