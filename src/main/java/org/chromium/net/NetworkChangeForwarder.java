/*
 * Adapts NetworkChangeNotifierAutoDetect's listener interface to a NetworkChangeNotifier and
 * passes each event on with its arguments unchanged. Connection type changes go through the static
 * notifyConnectionTypeChanged with the notifier as its first argument. The other five events call
 * the notifier's instance methods of the same name.
 */
package org.chromium.net;

final class NetworkChangeForwarder implements NetworkChangeNotifierAutoDetect.NetworkChangeListener {
    final NetworkChangeNotifier notifier;

    NetworkChangeForwarder(NetworkChangeNotifier notifier) {
        this.notifier = notifier;
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkChangeListener
    public final void onConnectionTypeChanged(int connectionType) {
        NetworkChangeNotifier.notifyConnectionTypeChanged(this.notifier, connectionType);
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkChangeListener
    public final void onMaxBandwidthChanged(int maxBandwidthMbps) {
        this.notifier.onMaxBandwidthChanged(maxBandwidthMbps);
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkChangeListener
    public final void onNetworkConnect(long networkId, int connectionType) {
        this.notifier.onNetworkConnect(networkId, connectionType);
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkChangeListener
    public final void onNetworkSoonToDisconnect(long networkId) {
        this.notifier.onNetworkSoonToDisconnect(networkId);
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkChangeListener
    public final void onNetworkDisconnect(long networkId) {
        this.notifier.onNetworkDisconnect(networkId);
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkChangeListener
    public final void purgeActiveNetworkList(long[] activeNetIds) {
        // The same array reference is handed on; no copy is made here.
        this.notifier.purgeActiveNetworkList(activeNetIds);
    }
}
