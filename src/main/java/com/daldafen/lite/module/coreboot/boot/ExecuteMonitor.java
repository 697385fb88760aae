/*
 * Stopwatch plus per-task time table for one task group. start and stop bound the group's run, and
 * each task records its own duration under its name.
 */
package com.daldafen.lite.module.coreboot.boot;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控类（统计类）
 */
class ExecuteMonitor {

    private long startTime;

    private long costTime;

    /**
     * Keyed by task name, so when two tasks share a name only the later time is kept.
     */
    private Map<String, Long> executeTimes = new HashMap<String, Long>();

    /**
     * Returns the live map, not a copy; the lock covers only this call.
     */
    public synchronized Map<String, Long> getExecuteTimes() {
        return executeTimes;
    }

    public long getCostTime() {
        return costTime;
    }

    public void stop() {
        long endTime = System.currentTimeMillis();
        // TaskGroup calls start in onProjectStart and this method in onProjectFinish.
        costTime = endTime - startTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public synchronized void recordTaskTime(String taskName, long time) {
        executeTimes.put(taskName, time);
    }
}
