/*
 * Network state observer that follows the application's foreground state. init registers for state
 * changes and at once replays the current state. State 1 calls onForeground and state 2 calls
 * onBackground. destroy unregisters the listener once.
 */
package org.chromium.net;

import org.chromium.base.ApplicationStatus;

public final class ForegroundNetworkObserver extends NetworkChangeNotifierAutoDetect.NetworkStateObserver implements ApplicationStatus.ApplicationStateListener {
    private boolean destroyed;

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkStateObserver
    protected final void init(NetworkChangeNotifierAutoDetect owner) {
        super.init(owner);
        ApplicationStatus.registerApplicationStateListener(this);
        // Replaying the current state lets an observer created while the app is already in state 1
        // act without waiting for a change.
        onApplicationStateChange(ApplicationStatus.getStateForApplication());
    }

    @Override // org.chromium.net.NetworkChangeNotifierAutoDetect.NetworkStateObserver
    protected final void destroy() {
        // The flag makes repeated destroy calls do nothing after the first unregistration.
        if (!this.destroyed) {
            ApplicationStatus.unregisterApplicationStateListener(this);
            this.destroyed = true;
        }
    }

    @Override // org.chromium.base.ApplicationStatus.ApplicationStateListener
    public final void onApplicationStateChange(int newState) {
        // Any state other than 1 or 2 calls neither method.
        if (newState == 1) {
            onForeground();
        } else if (newState == 2) {
            onBackground();
        }
    }
}
