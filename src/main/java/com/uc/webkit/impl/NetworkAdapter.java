/*
 * Implements Chromium's p network interface on top of an INetwork. a() wraps the caller's p.b
 * callback in a TransactionCallbackAdapter, formats and sends the request and returns a
 * RequestCanceller for it, while b() reports the network type. The INetwork then calls the
 * adapter's EventHandler methods, which relay status, headers, data, completion, SSL errors and
 * failures to p.b, logging around most of them. The network field must be assigned before a() or
 * b() is called, or the dereference throws NullPointerException.
 */
package com.uc.webkit.impl;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.INetwork;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.List;
import java.util.Map;

import org.chromium.net.p;

public class NetworkAdapter implements p {
    /**
     * Lazily created singleton; volatile so that the double-checked lock in getInstance publishes
     * a fully built object to other threads.
     */
    private static volatile NetworkAdapter instance;
    /**
     * Next request id to hand out; ids start at 0 and appear in the log messages.
     */
    private static int requestCounter;
    /**
     * Backend that formats and sends requests; nothing in this class assigns it, so it is set from
     * outside.
     */
    public INetwork network;

    /**
     * Receives INetwork events for one request and relays them to the Chromium p.b callback; the
     * engine, resource-type, request and certificate setters ignore their input and both getters
     * return 0.
     */
    static final class TransactionCallbackAdapter implements EventHandler {
        private p.b callback;
        public int requestId;

        public TransactionCallbackAdapter(p.b callback) {
            this.callback = callback;
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void setNetworkEngin(int engine) {
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void setResourceType(int type) {
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void certificate(SslCertificate sslCertificate) {
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final int getNetworkEngin() {
            return 0;
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final int getResourceType() {
            return 0;
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final boolean handleSslErrorRequest(SslError sslError) {
            // The p.b callback decides how the SSL error is handled, and its answer is returned
            // unchanged.
            return this.callback.a(sslError);
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final boolean isSynchronous() {
            return false;
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void setRequest(IRequest iRequest) {
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void endData() {
            ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.endData begin. requestid=" + this.requestId);
            this.callback.a();
            ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.endData end. requestid=" + this.requestId);
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void error(int code, String description) {
            // Errors reported by the network go out with shouldRetry false, and only the code
            // reaches p.b; the description is dropped.
            reportError(code, false);
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void data(byte[] data, int length) {
            this.callback.a(data, length);
        }

        public final void reportError(int errorCode, boolean shouldRetry) {
            // For requestId 7 and code 3 the text is "TransactionCallbackAdapter.error
            // requestId=7, error=3, shouldRetry=false", logged at warning level with ", begin"
            // before and ", end" after notifying p.b.
            String message = "TransactionCallbackAdapter.error requestId=" + this.requestId + ", error=" + errorCode + ", shouldRetry=" + shouldRetry;
            ServiceLocator.getInstance().w("INetWork", message + ", begin");
            this.callback.a(errorCode, shouldRetry);
            ServiceLocator.getInstance().w("INetWork", message + ", end");
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void headers(Object headers) {
            // This untyped overload always throws UnsupportedOperationException; only the Map
            // overload forwards headers to p.b.
            throw new UnsupportedOperationException();
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void status(int major, int minor, int code, String reason) {
            ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.status begin. requestid=" + this.requestId);
            this.callback.a(major, minor, code, reason);
            ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.status end. requestid=" + this.requestId);
        }

        @Override // com.uc.webview.export.internal.interfaces.EventHandler
        public final void headers(Map<String, List<String>> headers) {
            ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.header begin. requestid=" + this.requestId);
            this.callback.a(headers);
            ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.header end. requestid=" + this.requestId);
        }
    }

    public static NetworkAdapter getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (NetworkAdapter.class) {
                if (instance == null) {
                    instance = new NetworkAdapter();
                }
            }
        }
        return instance;
    }

    public static boolean failRequest(Object handler, int errorCode) {
        // Anything that is not a TransactionCallbackAdapter, null included, returns false with no
        // effect; otherwise the error is reported with shouldRetry true.
        if (!(handler instanceof TransactionCallbackAdapter)) {
            return false;
        }
        ((TransactionCallbackAdapter) handler).reportError(errorCode, true);
        return true;
    }

    // Starts a request; returns null when the network refuses to send it.
    @Override // org.chromium.net.p
    public final p.a a(p.b callback, String url, String str2, Map<String, String> map, Map<String, String> map2, Map<String, byte[]> map3, long j, int i) {
        TransactionCallbackAdapter transactionCallbackAdapter = new TransactionCallbackAdapter(callback);
        // Each request takes the current counter value, so the first request gets id 0 and the
        // next gets 1.
        transactionCallbackAdapter.requestId = requestCounter;
        requestCounter++;
        ServiceLocator.getInstance().d("INetWork", "TransactionCallbackAdapter.requestURL begin. requestid=" + transactionCallbackAdapter.requestId + ", url=" + url);
        // The adapter is passed as the event handler here, so every later network event for this
        // request arrives through it.
        IRequest formatRequest = this.network.formatRequest(transactionCallbackAdapter, url, str2, false, map, null, map2, map3, j, i, 0);
        if (!this.network.sendRequest(formatRequest)) {
            return null;
        }
        return new RequestCanceller(formatRequest);
    }

    // Returns the current network type.
    @Override // org.chromium.net.p
    public final int b() {
        return this.network.getNetworkType();
    }

    public final class RequestCanceller implements p.a {
        IRequest request;

        public RequestCanceller(IRequest request) {
            this.request = request;
        }

        // Cancels the underlying request.
        @Override // org.chromium.net.p.a
        public final void a() {
            IRequest iRequest = this.request;
            // A null request makes cancelling a no-op.
            if (iRequest != null) {
                iRequest.cancel();
            }
        }
    }
}
