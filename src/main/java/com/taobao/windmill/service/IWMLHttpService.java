/*
 * Sends an HTTP request with string options. A listener receives the start, the status and
 * headers, the loaded progress and the final body bytes.
 */
package com.taobao.windmill.service;

import java.util.List;
import java.util.Map;

public interface IWMLHttpService {

    void sendRequest(String url, Map<String, String> options, OnHttpListener listener);

    interface OnHttpListener {
        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpStart();

        void onHttpFinish(final String url, final byte[] data);

        void onHttpResponseProgress(int loaded);
    }
}
