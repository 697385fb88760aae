/*
 * Bridges messages from a Chromium MessagePort to a WebMessagePort.MessageListener: each message's
 * string data, plus any transferred ports rewrapped by MessagePortAdapter.wrapPorts, becomes a
 * WebMessage2 delivered to the listener together with the owning adapter.
 */
package com.uc.webkit.impl;

import com.uc.webkit.WebMessage2;
import com.uc.webkit.WebMessagePort;

import org.chromium.content_public.browser.MessagePort;

final class MessageListenerAdapter implements MessagePort.a {
    final WebMessagePort.MessageListener listener;
    final MessagePortAdapter owner;

    @Override // org.chromium.content_public.browser.MessagePort.a
    public final void a(String data, MessagePort[] ports) {
        this.listener.onMessage(this.owner, new WebMessage2(data, MessagePortAdapter.wrapPorts(ports)));
    }

    MessageListenerAdapter(MessagePortAdapter messagePortAdapter, WebMessagePort.MessageListener messageListener) {
        this.owner = messagePortAdapter;
        this.listener = messageListener;
    }
}
