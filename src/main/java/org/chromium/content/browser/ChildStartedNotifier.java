/*
 * SpareChildConnection.takeConnection posts this to the launcher handler, and it reports
 * onChildStarted to the callback that claimed an already ready spare connection.
 */
package org.chromium.content.browser;

import org.chromium.base.process_launcher.ChildProcessConnection;

final class ChildStartedNotifier implements Runnable {
    final SpareChildConnection owner;
    final ChildProcessConnection.ServiceCallback callback;

    ChildStartedNotifier(SpareChildConnection owner, ChildProcessConnection.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onChildStarted();
    }
}
