package com.taobao.android.qthread.task;

/**
 * Status values used here: 2 posted, 3 running, 4 done, 5 canceled, 6 failed.
 */
public class TaskStatus {
    // statuses above running (3) are final
    public static boolean isFinished(int status) {
        return (status > 3);
    }
}
