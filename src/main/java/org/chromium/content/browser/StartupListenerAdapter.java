/*
 * A startup callback that ignores both outcomes: onSuccess and onFailure have empty bodies, and
 * the owner is only stored.
 */
package org.chromium.content.browser;

import org.chromium.content_public.browser.BrowserStartupController;

final class StartupListenerAdapter implements BrowserStartupController.StartupCallback {
    final StartupCallbackHost owner;

    StartupListenerAdapter(StartupCallbackHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailure() {
    }
}
