/*
 * Contract between ThirdPartyNetworkTransaction and whatever carries out the request. startRequest
 * gets the listener, the request description and the upload maps, and returns a handle that can
 * cancel the request. getCompressionMode decides whether gzip-valued headers are forwarded.
 */
package org.chromium.net;

import android.net.http.SslError;

import java.util.List;
import java.util.Map;

public interface TransactionFactory {

    public interface RequestHandle {
        void cancel();
    }

    public interface TransactionListener {
        void onData(byte[] data, int length);

        void onDataComplete();

        void onError(int errorCode, boolean receivedData);

        boolean handleSslError(SslError error);

        void onHeaders(Map<String, List<String>> headers);

        void onStatus(int protocolMajor, int protocolMinor, int statusCode, String reasonPhrase);
    }

    int getCompressionMode();

    /**
     * ThirdPartyNetworkTransaction treats a null return as a request that did not start.
     */
    RequestHandle startRequest(TransactionListener listener, String url, String method, Map<String, String> headers, Map<String, String> uploadFiles, Map<String, byte[]> uploadData, long uploadSize, int loadFlags);
}
