// Stand-in for the Phenix image loader's local scheme contract: serves the bytes of the urls it supports.
package com.taobao.phenix.loader;

import com.taobao.phenix.entity.ResponseData;

import java.io.IOException;

/**
 * Serves the bytes of images whose urls it supports (e.g. local media), registered with
 * Phenix.a(LocalSchemeHandler).
 */
public interface LocalSchemeHandler {
    boolean isSupported(String url);

    ResponseData handleScheme(String url) throws IOException;
}
