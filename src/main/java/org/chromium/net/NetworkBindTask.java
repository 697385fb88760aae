/*
 * Deferred notice to the listener that the given Network will soon disconnect, converted first to
 * its numeric id by NetworkChangeNotifierAutoDetect.getNetworkId.
 */
package org.chromium.net;

import android.net.Network;

final class NetworkBindTask implements Runnable {
    final NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner;
    final Network network;

    NetworkBindTask(NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner, Network network) {
        this.owner = owner;
        this.network = network;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.owner.listener.onNetworkSoonToDisconnect(NetworkChangeNotifierAutoDetect.getNetworkId(this.network));
    }
}
