/*
 * Deprecated plain data holder with a URL, a header map, a timeout and a temporary file path.
 */
package com.taobao.zcachecorewrapper.model;

import java.util.HashMap;

@Deprecated
public class ZProxyRequest {
    public String url;
    public HashMap<String, String> headers;
    public int timeout;
    public String tempFilePath;
}
