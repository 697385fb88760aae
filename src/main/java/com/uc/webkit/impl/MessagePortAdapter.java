/*
 * Presents a Chromium MessagePort through the com.uc.webkit.WebMessagePort API, forwarding
 * posting, closing and listener registration to the wrapped port. The static wrapPorts and
 * unwrapPorts convert whole arrays in each direction, so ports transferred inside messages can
 * cross between the two APIs: postMessage unwraps on the way out and MessageListenerAdapter wraps
 * on the way in.
 */
package com.uc.webkit.impl;

import android.annotation.TargetApi;
import android.os.Handler;

import com.uc.webkit.WebMessage2;
import com.uc.webkit.WebMessagePort;

import org.chromium.content_public.browser.MessagePort;

@TargetApi(23)
public final class MessagePortAdapter extends com.uc.webkit.WebMessagePort {
    private MessagePort port;

    public static MessagePort[] unwrapPorts(com.uc.webkit.WebMessagePort[] webMessagePortArr) {
        if (webMessagePortArr == null) {
            return null;
        }
        MessagePort[] messagePortArr = new MessagePort[webMessagePortArr.length];
        for (int i = 0; i < webMessagePortArr.length; i++) {
            // Every element must be a MessagePortAdapter: any other WebMessagePort subclass makes
            // the cast throw ClassCastException, and a null element throws NullPointerException.
            messagePortArr[i] = ((MessagePortAdapter) webMessagePortArr[i]).port;
        }
        return messagePortArr;
    }

    public static com.uc.webkit.WebMessagePort[] wrapPorts(MessagePort[] messagePortArr) {
        if (messagePortArr == null) {
            return null;
        }
        com.uc.webkit.WebMessagePort[] webMessagePortArr = new com.uc.webkit.WebMessagePort[messagePortArr.length];
        for (int i = 0; i < messagePortArr.length; i++) {
            // Each call builds new wrappers, so wrapping the same port twice gives two distinct
            // adapters around one port.
            webMessagePortArr[i] = new MessagePortAdapter(messagePortArr[i]);
        }
        return webMessagePortArr;
    }

    private MessagePortAdapter(MessagePort messagePort) {
        this.port = messagePort;
    }

    @Override // com.uc.webkit.WebMessagePort
    public final void postMessage(WebMessage2 webMessage2) {
        this.port.a(webMessage2.getData(), unwrapPorts(webMessage2.getPorts()));
    }

    @Override // com.uc.webkit.WebMessagePort
    public final void close() {
        this.port.b();
    }

    @Override // com.uc.webkit.WebMessagePort
    public final void setMessageListener(WebMessagePort.MessageListener messageListener, Handler handler) {
        this.port.a(new MessageListenerAdapter(this, messageListener), handler);
    }
}
