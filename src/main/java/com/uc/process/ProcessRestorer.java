/*
 * Installs one observer per process that reports foreground and background changes, but only while
 * multi-process mode is active. Each change writes timestamps and a foreground flag into the crash
 * headers and then tells native code.
 */
package com.uc.process;

import android.content.Context;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.CrashSDKHelper;
import org.chromium.base.SDKLogger;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.utils.MiscUtil;

@JNINamespace("content::uc")
public class ProcessRestorer implements ApplicationStatus.AppForegroundObserver {

    /**
     * This is set once by install and never cleared, so later install calls do nothing.
     */
    private static ProcessRestorer instance;

    private ProcessRestorer() {
        SDKLogger.ucMPLog("ProcessRestorer", "Construct");
    }

    public static void install(Context context) {
        // Nothing is installed when the context is null or multi-process mode is off at install
        // time, and no retry is made later.
        if (context == null || !ServiceConfig.isMultiProcessActive()) {
            return;
        }
        if (instance == null) {
            instance = new ProcessRestorer();
            ApplicationStatus.registerAppForegroundObserver(instance);
            // The current state is pushed straight away, so the native side and the crash headers
            // start in step without waiting for the first change.
            instance.onAppForegroundChanged(ApplicationStatus.isInForeground());
        }
    }

    @Override
    public void onAppForegroundChanged(boolean foreground) {
        SDKLogger.ucMPLog("ProcessRestorer", "App foreground changed - " + foreground);

        if (foreground) {
            // Separate last-visible and last-invisible times are kept, so each header holds the
            // most recent switch in its own direction.
            CrashSDKHelper.addHeaderInfo("u4-core-last-visible", MiscUtil.currentTimeMillis());
        } else {
            CrashSDKHelper.addHeaderInfo("u4-core-last-invisible", MiscUtil.currentTimeMillis());
        }

        CrashSDKHelper.addHeaderInfo("u4-core-foreground2", foreground ? "true" : "false");

        nativeOnApplicationVisibleChanged(foreground);
    }

    private static native void nativeOnApplicationVisibleChanged(boolean foreground);
}
