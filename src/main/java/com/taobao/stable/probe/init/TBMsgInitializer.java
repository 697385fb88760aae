/*
 * Holds process-wide static values (the application, an init time and the process name) behind
 * getters; TBMsgViewMonitor reads the process name when it is built.
 */
package com.taobao.stable.probe.init;

import android.app.Application;

public class TBMsgInitializer {
    private static Application application;
    private static long initTime;
    private static String processName;

    public static Application getApplication() {
        return application;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static String getProcessName() {
        return processName;
    }
}
