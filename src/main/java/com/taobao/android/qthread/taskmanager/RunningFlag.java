package com.taobao.android.qthread.taskmanager;

/**
 * Holds settings applied to worker threads. Only niceValue is copied between instances.
 */
public class RunningFlag {
    // outside the valid nice range, so no value is forced by default
    int niceValue = -1000;

    private RunningFlag() {
    }

    public static void copyFrom(RunningFlag from, RunningFlag to) {
        if (from == null || to == null) {
            return;
        }
        to.niceValue = from.niceValue;
    }

    public static RunningFlag create() {
        return new RunningFlag();
    }

    public void onChanged() {
    }
}
