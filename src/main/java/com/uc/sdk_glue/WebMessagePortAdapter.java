/*
 * Wraps an engine message port behind the export WebMessagePort API. Outgoing messages are
 * converted with WebMessageAdapter, and callbacks are registered through PortCallbackAdapter so
 * incoming engine messages reach export callbacks; the static helpers convert port arrays in both
 * directions.
 */
package com.uc.sdk_glue;

import android.os.Handler;

import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

public final class WebMessagePortAdapter extends WebMessagePort {

    WebMessagePortAdapter(com.uc.webkit.WebMessagePort port) {
        this.port = port;
    }

    private com.uc.webkit.WebMessagePort port;

    public static WebMessagePort[] wrapPorts(com.uc.webkit.WebMessagePort[] ports) {
        // A null array gives null back, not an empty array.
        if (ports == null) return null;
        WebMessagePortAdapter[] wrappedPorts = new WebMessagePortAdapter[ports.length];
        for (int i = 0; i < ports.length; i++) {
            wrappedPorts[i] = new WebMessagePortAdapter(ports[i]);
        }
        return wrappedPorts;
    }

    /**
     * Only WebMessagePortAdapter entries can be unwrapped; any other entry leaves null in its
     * slot, e.g. [adapterA, otherPort] becomes [coreA, null].
     */
    public static com.uc.webkit.WebMessagePort[] unwrapPorts(WebMessagePort[] ports) {
        if (ports == null) return null;
        com.uc.webkit.WebMessagePort[] unwrappedPorts = new com.uc.webkit.WebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            if (ports[i] instanceof WebMessagePortAdapter) {
                unwrappedPorts[i] = ((WebMessagePortAdapter) ports[i]).port;
            }
        }
        return unwrappedPorts;
    }

    @Override
    public final void close() {
        port.close();
    }

    @Override
    public final void postMessage(WebMessage message) {
        port.postMessage(new WebMessageAdapter(message));
    }

    @Override
    public final void setWebMessageCallback(WebMessageCallback callback) {
        // Same as the two-argument form with a null Handler.
        setWebMessageCallback(callback, null);
    }

    @Override
    public final void setWebMessageCallback(WebMessageCallback callback, Handler handler) {
        port.setWebMessageCallback(new PortCallbackAdapter(this, callback), handler);
    }
}
