/*
 * When run, calls BrowserStartupControllerImpl.access$6000 on the owner with the fixed mode value
 * 1.
 */
package org.chromium.content.browser;

final class DelayedStartupTask implements Runnable {
    final BrowserStartupControllerImpl owner;
    final int mode = 1;

    DelayedStartupTask(BrowserStartupControllerImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BrowserStartupControllerImpl.access$6000(owner, mode);
    }
}
