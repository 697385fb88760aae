/*
 * Reports browser startup to a callback, choosing onSuccess or onFailure from the owner's
 * startupSuccess flag as read when run rather than when constructed.
 */
package org.chromium.content.browser;

import org.chromium.content_public.browser.BrowserStartupController;

final class StartupResultNotifier implements Runnable {
    final BrowserStartupControllerImpl owner;
    final BrowserStartupController.StartupCallback callback;

    StartupResultNotifier(
            BrowserStartupControllerImpl owner, BrowserStartupController.StartupCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (owner.startupSuccess) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
