/*
 * Startup step that runs only while the owner's commandLineInitialized is false. It then adds the
 * mobile user agent switch on non-tablet devices, passes the single process flag to native code
 * and calls access$6200 on the owner.
 */
package org.chromium.content.browser;

import org.chromium.base.CommandLine;
import org.chromium.ui.base.DeviceFormFactor;

final class CommandLineStartupRunnable implements Runnable {
    final BrowserStartupControllerImpl owner;
    final boolean singleProcess;
    final Runnable callback;

    CommandLineStartupRunnable(BrowserStartupControllerImpl owner, boolean singleProcess) {
        this.owner = owner;
        this.singleProcess = singleProcess;
        this.callback = null;
    }
    @Override
    public final void run() {
        if (!owner.commandLineInitialized) {
            if (!DeviceFormFactor.isTablet()) {
                CommandLine.getInstance()
                        .appendSwitch("use-mobile-user-agent");
            }

            BrowserStartupControllerImpl.nativeSetCommandLineFlags(singleProcess);
            BrowserStartupControllerImpl.access$6200(this.owner);
        }
        if (callback != null) callback.run();
    }
}
