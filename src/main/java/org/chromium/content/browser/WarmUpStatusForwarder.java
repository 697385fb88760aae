/*
 * Passes child process warm-up status codes to native code through the owning helper's native
 * handle.
 */
package org.chromium.content.browser;

import org.chromium.base.process_launcher.ChildProcessLauncherUtils;

final class WarmUpStatusForwarder implements ChildProcessLauncherUtils.NotifyWarmUpStatusCallback {
    final ChildProcessLauncherHelperImpl helper;

    WarmUpStatusForwarder(ChildProcessLauncherHelperImpl helper) {
        this.helper = helper;
    }

    /**
     * The handle is read on each call, so clearing it to zero later stops further forwarding.
     */
    @Override
    public final void onNotifyWarmUpStatus(int status) {
        // Only forward while the native side is still alive.
        if (this.helper.nativeHandle != 0L)
            ChildProcessLauncherHelperImpl.nativeNotifyWarmUpStatus(this.helper.nativeHandle, status);
    }
}
