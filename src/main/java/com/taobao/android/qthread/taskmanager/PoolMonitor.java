package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.base.monitor.MonitorObj;
import com.taobao.android.qthread.base.pool.PoolServer;

/**
 * Checked by the Monitor once per interval: reports a pool whose threads are all busy. A pool that
 * was never created is finished at once.
 */
class PoolMonitor extends MonitorObj {
    private final PoolServer pool;
    private final int capacity;

    PoolMonitor(PoolServer pool, int capacity) {
        super(System.currentTimeMillis());
        this.pool = pool;
        this.capacity = capacity;
    }

    @Override
    protected boolean checkFinished() {
        if (pool == null) {
            return true;
        }
        if (pool.getActiveCount() >= pool.getMaxPoolSize()) {
            TaskMonitor.Committer.reportPoolFullLoaded(System.currentTimeMillis(), capacity, pool.getName());
        }
        return false;
    }
}
