/*
 * Deferred report of a network connect, with the stored id and type, to the listener reached
 * through the callbacks' owner. Unlike DelayedNetworkChangeTask, it never reports a type change
 * and never purges.
 */
package org.chromium.net;

final class NetworkTypeChangeTask implements Runnable {
    final NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner;
    final long networkId;
    final int networkType;

    NetworkTypeChangeTask(NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner, long networkId, int networkType) {
        this.owner = owner;
        this.networkId = networkId;
        this.networkType = networkType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.owner.listener.onNetworkConnect(this.networkId, this.networkType);
    }
}
