/*
 * Bridges engine port messages to an export WebMessageCallback: each incoming message and its port
 * are wrapped as export types before the callback runs.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebMessage2;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

final class PortCallbackAdapter extends com.uc.webkit.WebMessagePort.MessageListener {

    final WebMessagePortAdapter adapter;
    final WebMessagePort.WebMessageCallback callback;

    PortCallbackAdapter(WebMessagePortAdapter wrapper, WebMessagePort.WebMessageCallback callback) {
        this.adapter = wrapper;
        this.callback = callback;
    }

    @Override
    public final void onMessage(com.uc.webkit.WebMessagePort port, WebMessage2 message) {
        // A fresh wrapper is built per message, so the callback receives a different object from
        // the adapter that registered it.
        WebMessagePortAdapter wrappedPort = new WebMessagePortAdapter(port);
        WebMessage msg = new WebMessage(message.getData(), WebMessagePortAdapter.wrapPorts(message.getPorts()));
        callback.onMessage(wrappedPort, msg);
    }
}
