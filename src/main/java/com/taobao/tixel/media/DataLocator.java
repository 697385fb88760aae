package com.taobao.tixel.media;

/**
 * Where a media source or destination is: a file path or a content uri.
 */
public interface DataLocator {
}
