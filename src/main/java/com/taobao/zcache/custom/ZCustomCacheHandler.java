/*
 * Declares a deprecated callback that takes request URLs, a method, headers and filter parameters,
 * and returns an input stream.
 */
package com.taobao.zcache.custom;

import java.io.InputStream;
import java.util.Map;

/**
 * Deprecated
 */
@Deprecated
public interface ZCustomCacheHandler {

    public InputStream loadRequest(String[] requestUrls, String method,
                                   Map<String, String> headers,
                                   Map<String, String> filterParams);
}
