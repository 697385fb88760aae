/*
 * Deferred report to the listener that is reached through the callbacks' owner. It always reports
 * the network connect, and when connected is true it also reports the connection type and purges
 * the active list.
 */
package org.chromium.net;

final class DelayedNetworkChangeTask implements Runnable {
    final NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner;
    final boolean connected;
    final long networkId;
    final int networkType;

    DelayedNetworkChangeTask(NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner, long networkId, int networkType, boolean connected) {
        this.owner = owner;
        this.networkId = networkId;
        this.networkType = networkType;
        this.connected = connected;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.owner.listener.onNetworkConnect(this.networkId, this.networkType);
        if (this.connected) {
            this.owner.owner.listener.onConnectionTypeChanged(this.networkType);
            // The purge list holds only networkId, e.g. id 100 gives the array {100}.
            this.owner.owner.listener.purgeActiveNetworkList(new long[]{this.networkId});
        }
    }
}
