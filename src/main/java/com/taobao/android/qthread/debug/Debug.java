/*
 * Static gate for the library's tracing and statistics: every method does nothing unless the
 * public enabled flag is true, and otherwise forwards to TraceHelper2 for trace sections or to
 * ObjStats, ThreadStats, TaskStats, PoolStats and QueueStats for counters. traceBegin and traceEnd
 * must be called in pairs on the same thread, because Android Trace sections nest per thread.
 */
package com.taobao.android.qthread.debug;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.Task;

/**
 * 用于debug
 */

public class Debug {

    /**
     * Checked on every call; changing it between a traceBegin and its traceEnd leaves that section
     * unbalanced.
     */
    public static boolean enabled;

     public static void traceBegin(String section) {
        if (enabled) {
            TraceHelper2.beginTrace(section);
        }
    }

    public static void recordObjStart(String obj) {
        if (enabled) {
            ObjStats.recordStart(obj);
        }
    }

    public static void recordObjEnd(String obj) {
        if (enabled) {
            ObjStats.recordEnd(obj);
        }
    }

    public static void recordThreadEnd(String thread){
        if (enabled) {
            ThreadStats.stopThread(thread);
        }
    }

    public static void traceEnd() {
        if (enabled) {
            TraceHelper2.endTrace();
        }
    }

    public static void recordTaskInfo(ITask task, String queue) {
        if (enabled) {
            // task must be a Task, since it is cast to read the unique id that keys TaskStats.
            TaskStats.recordTask(task.getName(), ((Task) task).getUniqueId(),
                    task.getStatus(), task.getPriority(),queue);
        }
    }

    public static void recordTaskError(ITask task, ThreadPoolError error) {
        if (enabled) {
            TaskStats.recordTaskError(((Task) task).getUniqueId(), error);
        }
    }

    public static void recordThreadStart(String thread, String queue) {
        if (enabled) {
            ThreadStats.startThread(thread,queue);
        }
    }

    public static void recordThreadUpdate(String thread,String queue,
                                          String task, int priority) {
        if (enabled) {
            ThreadStats.updateThread(thread, queue, task, priority);
        }
    }

    public static void recordPoolInfo(String pool, int core, int maxPoolSize,
                                      int active, long keepAlive) {
        if (enabled) {
            PoolStats.recordPoolInfo(pool, core, maxPoolSize, active,
                    keepAlive);
        }
    }

    public static void recordQueueSize(String queue, int size) {
        if (enabled) {
            QueueStats.recordQueueSize(queue, size);
        }
    }
}
