/*
 * Deferred network check that does nothing once the detector is unregistered. Otherwise it handles
 * a flagged pending change, or else rechecks the current network state.
 */
package org.chromium.net;

final class NetworkChangeCheckTask implements Runnable {
    final NetworkChangeNotifierAutoDetect detector;

    NetworkChangeCheckTask(NetworkChangeNotifierAutoDetect detector) {
        this.detector = detector;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.detector.registered) {
            return;
        }
        // When a change is pending it is handled instead of the plain recheck, not in addition to
        // it.
        if (this.detector.pendingChange) {
            NetworkChangeNotifierAutoDetect.handlePendingChange(this.detector);
        } else {
            this.detector.checkNetworkState();
        }
    }
}
