/*
 * Holds the current process type in one static field, read and replaced through a getter and
 * setter; it starts at -2.
 */
package com.uc.process;

/**
 * 当前进程类型
 */
public final class CurrentProcessType {

    // -2: browser process
    private static int processType = -2;

    public static int getProcessType() {
        return CurrentProcessType.processType;
    }

    public static void setProcessType(final int processType) {
        CurrentProcessType.processType = processType;
    }

    public static void init() {
    }
}
