/*
 * Status record of one task for TaskStats: statusTimes holds a start timestamp for each status 0
 * to 3, replaced by that stage's duration once a later status arrives.
 */
package com.taobao.android.qthread.debug;

import com.taobao.android.qthread.base.ThreadPoolError;

public class InfoTask {
    ThreadPoolError error;
    public int status = 0;
    public long[] statusTimes = new long[4];

    public InfoTask(String description, String queue, int priority) {
    }

    boolean updateStatus(int status) {
        // Repeating a nonzero status changes nothing and returns false.
        if (this.status == status && this.status != 0) {
            return false;
        }

        int start = 4;
        long now = System.nanoTime();
        int diff;
        // statuses above 3 have no own time slot; they close the remaining stages
        if (status > 3) {
            if (status == 6 && error != null) {
                error.getCode();
            }
            diff = 4 - this.status;
        } else {
            statusTimes[status] = now;
            diff = status - this.status;
            start = status;
        }

        this.status = status;

        // Example: old status 1 stamped at t1, new status 3 gives diff 2, so slot 2 becomes 0 and
        // slot 1 becomes now minus t1. A terminal status such as 5 after status 2 zeroes slot 3
        // and turns slot 2 into its duration.
        if (status > 0) {
            for (int i = 1; i <= diff; ++i) {
                int index = start - i;
                boolean last = (i == diff);
                statusTimes[index] = last ? (now - statusTimes[index]) : 0;
            }
        }

        return true;
    }
}
