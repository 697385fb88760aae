/*
 * Public entry point for sending request tasks: getInstance returns the single
 * NetRequestManagerImpl, and GlobalConfig holds its queue cap and concurrency limit.
 */
package com.taobao.alimama.net;

import com.taobao.alimama.net.core.NetRequestManagerImpl;
import com.taobao.alimama.net.core.future.NetFuture;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

public abstract class NetRequestManager {

    public static class GlobalConfig {
        public int maxPendingTasks = 500;
        public int maxConcurrentRequests = 5;
    }

    public abstract NetFuture sendRequest(AbsNetRequestTask task);

    public static NetRequestManager getInstance() {
        return NetRequestManagerImpl.getInstance2();
    }
}
