/*
 * Deferred report of the stored network id's disconnect to the listener reached through the
 * callbacks' owner.
 */
package org.chromium.net;

final class NetworkHandleTask implements Runnable {
    final NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner;
    final long networkId;

    NetworkHandleTask(NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner, long networkId) {
        this.owner = owner;
        this.networkId = networkId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.owner.listener.onNetworkDisconnect(this.networkId);
    }
}
