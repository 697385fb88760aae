package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * Downloads a resource (layouts, scripts) synchronously; null when it cannot be fetched.
 */
public interface IFetcher {
    byte[] fetch(String url);
}
