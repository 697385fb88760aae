/*
 * Wraps each MsgMonitor call in a Runnable and hands it to Coordinator's background task runner,
 * so the caller only schedules the work. Strings are captured as they are, and lists and maps are
 * passed by reference, not copied.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.threadpool.Coordinator;

import java.util.List;
import java.util.Map;

/**
 * MsgMonitor calls made off the calling thread, so monitoring never holds up the UI.
 */
public class MsgAsyncMonitor {

    public static void register(final String module, final String monitorPoint, final List<String> dimensions, final List<String> measures) {
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                // MsgMonitor passes the measures before the dimensions to the provider, so the
                // order changes there, not here.
                MsgMonitor.register(module, monitorPoint, dimensions, measures);
            }
        });
    }

    public static void commitSuccess(final String module, final String monitorPoint) {
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                MsgMonitor.commitSuccess(module, monitorPoint);
            }
        });
    }

    public static void commitSuccess(final String module, final String monitorPoint, final String value) {
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                MsgMonitor.commitSuccess(module, monitorPoint, value);
            }
        });
    }

    /**
     * Runs the task off the calling thread, as the monitor calls run.
     */
    public static void doAsync(Runnable task) {
        // Uses the same background runner as the monitor calls, with no monitor call around the
        // task.
        Coordinator.doBackGroundTask(task);
    }

    /**
     * The maps reach the background task as the same objects, so filling or clearing them after
     * this call may change what gets committed.
     */
    public static void commitStat(final String module, final String monitorPoint, final Map<String, String> dimensions, final Map<String, Double> measures) {
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                MsgMonitor.commitStat(module, monitorPoint, dimensions, measures);
            }
        });
    }

    public static void commitFail(final String module, final String monitorPoint, final String errorCode, final String errorMsg) {
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                MsgMonitor.commitFail(module, monitorPoint, errorCode, errorMsg);
            }
        });
    }
}
