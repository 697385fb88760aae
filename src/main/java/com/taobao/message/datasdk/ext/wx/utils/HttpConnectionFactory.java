package com.taobao.message.datasdk.ext.wx.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP(S) connection of a URL.
 */
public class HttpConnectionFactory {

    public static HttpURLConnection create(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    public static HttpURLConnection create(String url) throws IOException {
        return create(new URL(url));
    }
}
