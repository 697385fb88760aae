/*
 * Fallback delegate that switches a child process launch to single process mode by calling native
 * code with the helper's pointer. Once the native pointer is 0 it returns false and does nothing
 * else. Otherwise it records the fallback, zeroes both native pointers and returns true.
 */
package org.chromium.content.browser;

import org.chromium.base.SDKLogger;
import org.chromium.base.process_launcher.ChildProcessLauncher;
import org.chromium.base.process_launcher.MultiProcessStats;

final class SingleProcessFallback implements ChildProcessLauncher.FallbackDelgate {
    private final ChildProcessLauncherHelperImpl helper;

    @Override
    public final boolean fallback() {
        String tag = "ChildProcLH" + (helper.isGpu ? ".GPU" : ".Render");
        if (helper.nativeHelperPtr == 0) {
            SDKLogger.ucMPLog(tag, "Can't fallback to single, native had release");
            return false;
        }

        SDKLogger.ucMPLog(tag, ".\n. Fallback to single\n.");
        MultiProcessStats.fallbackToSingleProcess((helper.isGpu ? 1 : 0));
        if (helper.nativeHelperPtr != 0) {
            ChildProcessLauncherHelperImpl.nativeFallback(helper.nativeHelperPtr);
            helper.nativeHelperPtr = 0;
            helper.nativeLaunchPtr = 0;
        }
        return true;
    }

    SingleProcessFallback(ChildProcessLauncherHelperImpl helper) {
        this.helper = helper;
    }
}
