/*
 * Lets the host app receive thread-pool metrics: pool saturation, task execution and wait times,
 * successes, failures and cancellations. Code reports through the static Committer helpers, which
 * forward to whatever TaskMonitor is installed in Committer.monitor. A report is dropped when no
 * monitor is installed.
 */
package com.taobao.android.qthread;

public interface TaskMonitor {

    void commitPoolFullLoaded(long timestamp, int capacity, String poolName);

    void commitTaskExecutedTime(int priority, String group, String name, String reason, int coreSize, int poolSize);

    void commitTaskWaitedTime(int priority, String group, String name, String reason, int coreSize, int poolSize);

    void commitSuccess();

    void commitFailed(String name, String reason, Throwable e);

    void commitCanceledTask(String name, String reason);


    class Committer {

        /**
         * Public, mutable and not volatile; assigning null turns every report into a no-op.
         */
        public static TaskMonitor monitor;

        public static void reportSuccess() {
            // The field is copied to a local first, so a concurrent reset to null between the
            // check and the call cannot cause a NullPointerException; every report method follows
            // the same pattern.
            TaskMonitor monitor = Committer.monitor;
            if (monitor != null) {
                monitor.commitSuccess();
            }
        }

        public static void reportTaskWaitedTime(int priority, String group, String name, String reason, int coreSize, int poolSize) {
            TaskMonitor monitor = Committer.monitor;
            if (monitor != null) {
                monitor.commitTaskWaitedTime(priority, group, name, reason, coreSize, poolSize);
            }
        }

        /**
         * The tag argument is forwarded as the monitor's name parameter.
         */
        public static void reportFailed(String tag, String msg, Throwable e) {
            TaskMonitor monitor = Committer.monitor;
            if (monitor != null) {
                monitor.commitFailed(tag, msg, e);
            }
        }

        public static void reportCanceled(String name, String reason) {
            TaskMonitor monitor = Committer.monitor;
            if (monitor != null) {
                monitor.commitCanceledTask(name, reason);
            }
        }

        public static void reportPoolFullLoaded(long timestamp, int capacity, String poolName) {
            TaskMonitor monitor = Committer.monitor;
            if (monitor != null) {
                monitor.commitPoolFullLoaded(timestamp, capacity, poolName);
            }
        }

        public static void reportTaskExecutedTime(int priority, String group, String name, String reason, int coreSize, int poolSize) {
            TaskMonitor monitor = Committer.monitor;
            if (monitor != null) {
                monitor.commitTaskExecutedTime(priority, group, name, reason, coreSize, poolSize);
            }
        }

    }

}
