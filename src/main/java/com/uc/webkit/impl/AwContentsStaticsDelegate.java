/*
 * Implements the debug bridge callbacks mostly by forwarding calls straight to static methods of
 * AwContentsStatics, passing arguments and results through unchanged. The rest act on the
 * ChromiumCore given at construction. configure forwards to it. setDebuggingEnabled and
 * startDevTools write its debuggingEnabled field, but first check that the calling thread's looper
 * is the UI looper known to ThreadUtils, throwing RuntimeException otherwise. startDevTools also
 * keeps the AwDevToolsServer it creates on that core for later reuse.
 */
package com.uc.webkit.impl;

import android.os.Looper;

import com.uc.webkit.DebugBridge;
import com.uc.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwDevToolsServer;
import org.chromium.base.ThreadUtils;

final class AwContentsStaticsDelegate implements DebugBridge.DebugBridgeCallbacks {
    final ChromiumCore chromiumCore;
    final WebViewChromiumFactoryProvider provider;

    AwContentsStaticsDelegate(WebViewChromiumFactoryProvider provider, ChromiumCore coreProvider) {
        this.provider = provider;
        this.chromiumCore = coreProvider;
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final String getVersion() {
        // A static call, so the stored core instance plays no part in the version returned.
        return ChromiumCore.getVersion();
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void setDebuggingEnabled(boolean debug) {
        ChromiumCore core = this.chromiumCore;
        // Comparing loopers means a call from any non-UI thread throws before the flag changes, so
        // debuggingEnabled is only written on the UI thread.
        if (Looper.myLooper() != ThreadUtils.getUiThreadLooper()) {
            throw new RuntimeException("Must be done on the UI thread");
        }
        core.debuggingEnabled = debug;
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void startTracing() {
        AwContentsStatics.f();
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void stopTracing() {
        AwContentsStatics.g();
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void clearTracing() {
        AwContentsStatics.h();
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void configure(boolean preload) {
        this.chromiumCore.configure(preload);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void startDevTools(String address, int port) {
        ChromiumCore core = this.chromiumCore;
        if (Looper.myLooper() != ThreadUtils.getUiThreadLooper()) {
            throw new RuntimeException("Toggling of Web Contents Debugging must be done on the UI thread");
        }
        // The server is created on the first call only; later calls reuse the one cached on the
        // core.
        if (core.devToolsServer == null) {
            core.devToolsServer = new AwDevToolsServer();
        }
        AwDevToolsServer server = core.devToolsServer;
        // A native handle of 0 skips the TCP start, but debuggingEnabled below is still set to
        // true.
        long nativePtr = server.a_4;
        if (nativePtr != 0L) {
            server.nativeStartWithTCP(nativePtr, address, port);
        }
        core.debuggingEnabled = true;
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final long getNativeStatus() {
        return AwContentsStatics.e();
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void setDataPath(String path) {
        AwContentsStatics.a(path);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void removeAllowedOrigins(String[] patterns) {
        AwContentsStatics.b(patterns);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final WebResourceResponse getDataResponse(String data) {
        return AwContentsStatics.b(data);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final boolean isFeatureEnabled(int feature) {
        return AwContentsStatics.a(feature);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void addAllowedOrigins(String[] origin) {
        AwContentsStatics.a(origin);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void setHeaders(String url, HashMap<String, Object> hashMap) {
        AwContentsStatics.a(url, hashMap);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final void setResponses(Map<String, WebResourceResponse> map, int tcpPort, boolean debug) {
        AwContentsStatics.a(map, tcpPort, debug);
    }

    @Override // com.uc.webkit.DebugBridge.DebugBridgeCallbacks
    public final Object getOption(int opt, Object data) {
        return AwContentsStatics.a(opt, data);
    }
}
