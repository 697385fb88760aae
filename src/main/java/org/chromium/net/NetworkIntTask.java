/*
 * Deferred report of the stored int as a connection type change to the listener reached through
 * the callbacks' owner.
 */
package org.chromium.net;

final class NetworkIntTask implements Runnable {
    final NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner;
    final int value;

    NetworkIntTask(NetworkChangeNotifierAutoDetect.NetworkChangeCallbacks owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.owner.listener.onConnectionTypeChanged(this.value);
    }
}
