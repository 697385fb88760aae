/*
 * Bridges to an optional class, com.uc.sandboxExport.PreStartup, by reflection. The nested
 * PreStartupMethods resolves its static methods once, on class init, and only in the main process.
 * Each public call first checks isUnavailable, then invokes the cached Method with a null
 * receiver. It logs and swallows any Throwable, so callers see a neutral result (false, -1, null
 * or nothing) instead of an exception. Settings travel as SettingParams and go through the
 * update-and-stop method when present, otherwise through updateSetting. Process types are first
 * mapped by LauncherPolicy.ProcessTypeResolver from the setting's type and granted mode.
 */
package com.uc.process;

import android.content.ServiceConnection;
import android.os.HandlerThread;

import java.lang.reflect.Method;

import org.chromium.base.ContextUtils;

public final class PreStartupGlue implements LauncherPolicy {
    private static final String TAG = "PreStartupGlue";

    public static boolean isUpdateAndStopSupported() {
        // Non-null only when every required method resolved, since this lookup runs only after the
        // others succeeded, so true here also implies isAvailable.
        return PreStartupMethods.getUpdateAndStopMethod() != null;
    }

    public static boolean isAvailable() {
        return !PreStartupMethods.isUnavailable();
    }

    static boolean isConnectionValid(ServiceSetting setting) {
        if (PreStartupMethods.isUnavailable()) {
            return false;
        }

        try {
            // PreStartup is keyed by the resolved process type, computed from both mType and the
            // granted mode, not by mType alone.
            int processType = LauncherPolicy.ProcessTypeResolver.resolveProcessType(setting.mType, setting.mMulProcModeGot);
            // A null return would fail unboxing and land in the catch, giving false.
            return (Boolean) PreStartupMethods.connectionValidMethod.invoke(null, processType);
        } catch (Throwable e) {
            SandboxLog.logErrorWithThrowable(TAG, "connectionValid failed", e);
            return false;
        }
    }

    public static void applySettings(SettingParams param) {
        if (PreStartupMethods.isUnavailable()) {
            return;
        }

        if (isUpdateAndStopSupported()) {
            sendSetting(PreStartupMethods.getUpdateAndStopMethod(), param, "updateSettingAndStopUnwantedService failed");
        } else {
            // Without the update-and-stop method the settings are not sent at all. Only an on/off
            // flag is set: true when param is non-null with a positive processType, so processType
            // 0 or a null param disables.
            setEnabled(param != null && param.processType > 0);
        }
    }

    static int bindService(ServiceSetting setting, ServiceConnection conn) {
        if (PreStartupMethods.isUnavailable()) {
            return -1;
        }

        try {
            int processType = LauncherPolicy.ProcessTypeResolver.resolveProcessType(setting.mType, setting.mMulProcModeGot);
            // Returns whatever int PreStartup reports; -1 is this class's own failure value, used
            // when the bridge is unavailable or the call throws.
            return (Integer) PreStartupMethods.bindMethod.invoke(null, processType, conn);
        } catch (Throwable e) {
            SandboxLog.logErrorWithThrowable(TAG, "bind failed", e);
            return -1;
        }
    }

    public static HandlerThread getLauncherHandlerThread(int processType) {
        if (PreStartupMethods.isUnavailable()) {
            return null;
        }

        try {
            return (HandlerThread) PreStartupMethods.handlerThreadMethod.invoke(null, processType);
        } catch (Throwable e) {
            SandboxLog.logErrorWithThrowable(TAG, "getLauncherHandlerThread failed", e);
            return null;
        }
    }

    public static void pushSetting(final SettingParams param) {
        if (PreStartupMethods.isUnavailable()) {
            return;
        }

        sendSetting(PreStartupMethods.updateSettingMethod, param, "updateSetting failed");
    }

    private static void sendSetting(Method method, SettingParams param, String failure) {
        try {
            if (param == null) {
                // A null param is sent as type 0 with null arrays and enabled false, so the target
                // method still receives its four arguments.
                method.invoke(null, 0, null, null, false);
            } else {
                method.invoke(null, param.processType, param.processIds, param.serviceNames, param.enabled);
            }
        } catch (Throwable t) {
            SandboxLog.logErrorWithThrowable(TAG, failure, t);
        }
    }

    public static void setEnabled(boolean enable) {
        if (PreStartupMethods.isUnavailable()) {
            return;
        }

        try {
            PreStartupMethods.setEnableMethod.invoke(null, enable);
        } catch (Throwable t) {
            SandboxLog.logErrorWithThrowable(TAG, "setEnable failed", t);
        }
    }

    public static final class PreStartupMethods {

        private static Method setEnableMethod;
        private static Method updateSettingMethod;
        private static Method connectionValidMethod;
        private static Method bindMethod;
        static Method unbindMethod;
        private static Method handlerThreadMethod;
        private static Method updateAndStopMethod;
        private static final boolean unavailable;

        static {
            Class<?> preStartupClass = null;
            // Outside the main process nothing is looked up, so handlerThreadMethod stays null and
            // the bridge reports unavailable.
            if (ContextUtils.isMainProcess()) {
                try {
                    preStartupClass = Class.forName("com.uc.sandboxExport.PreStartup");
                } catch (Throwable t) {
                    // com.uc.sandboxExport load failed
                }

                if (preStartupClass != null) {
                    try {
                        setEnableMethod = preStartupClass.getDeclaredMethod("setEnable", boolean.class);
                        updateSettingMethod = preStartupClass
                                .getDeclaredMethod("updateSetting", int.class, int[].class, String[].class, boolean.class);
                        connectionValidMethod = preStartupClass.getDeclaredMethod("connectionValid", int.class);
                        bindMethod = preStartupClass.getDeclaredMethod("bind", int.class, ServiceConnection.class);
                        unbindMethod = preStartupClass.getDeclaredMethod("unbind", int.class);
                        handlerThreadMethod = preStartupClass.getDeclaredMethod("getLauncherHandlerThread", int.class);

                        setEnableMethod.setAccessible(true);
                        updateSettingMethod.setAccessible(true);
                        connectionValidMethod.setAccessible(true);
                        bindMethod.setAccessible(true);
                        unbindMethod.setAccessible(true);
                        handlerThreadMethod.setAccessible(true);
                    } catch (Throwable e) {
                        // Methods resolved before the failure stay assigned, but clearing
                        // handlerThreadMethod marks the whole bridge unavailable, so none of them
                        // is invoked.
                        SandboxLog.writeLog(2, TAG, "static init failure: " + e, null);
                        handlerThreadMethod = null;
                    }

                    // The update-and-stop method is optional. It is looked up only when all
                    // required methods resolved, and if it is absent the bridge stays available
                    // and applySettings falls back to setEnabled.
                    if ((handlerThreadMethod != null)) {
                        try {
                            updateAndStopMethod = preStartupClass.getDeclaredMethod(
                                    "updateSettingAndStopUnwantedService",
                                    int.class, int[].class, String[].class, boolean.class);
                            updateAndStopMethod.setAccessible(true);
                        } catch (Throwable t) {
                            // ignored
                        }
                    }
                }
            }

            // Availability hinges on handlerThreadMethod alone because it is the last required
            // lookup and is nulled on any failure.
            unavailable = (handlerThreadMethod == null);
        }

        public static Method getUpdateAndStopMethod() {
            return updateAndStopMethod;
        }

        public static boolean isUnavailable() {
            return unavailable;
        }
    }

    public static final class SettingParams {

        public final int processType;

        public final int[] processIds;

        public final String[] serviceNames;

        /**
         * Captured from ServiceConfig when each instance is built, not when it is sent.
         */
        public final boolean enabled = ServiceConfig.isAloneLauncherThread();

        public SettingParams(int processType, int[] processIds, String[] serviceNames) {
            this.processType = processType;
            this.processIds = processIds;
            this.serviceNames = serviceNames;
        }
    }
}
