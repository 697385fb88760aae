package com.taobao.android;

/**
 * An image could not be loaded.
 */
public interface AliImageFailEvent {
}
