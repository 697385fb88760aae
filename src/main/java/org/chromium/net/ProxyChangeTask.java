/*
 * Deferred proxy update: reads the proxy settings from the stored intent with
 * ProxyReceiver.readProxy and passes them, with the receiver, to notifyProxyChange on the
 * receiver's owner.
 */
package org.chromium.net;

import android.content.Intent;

final class ProxyChangeTask implements Runnable {
    final ProxyChangeListener.ProxyReceiver receiver;
    final Intent intent;

    ProxyChangeTask(ProxyChangeListener.ProxyReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.receiver.owner.notifyProxyChange(this.receiver, ProxyChangeListener.ProxyReceiver.readProxy(this.intent));
    }
}
