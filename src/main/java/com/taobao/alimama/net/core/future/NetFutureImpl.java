/*
 * Handle returned by sendRequest: it keeps the task, stores the callback on the task itself, and
 * forwards cancel and retryNow to the single manager.
 */
package com.taobao.alimama.net.core.future;

import com.taobao.alimama.net.NetRequestCallback;
import com.taobao.alimama.net.core.NetRequestManagerImpl;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

public class NetFutureImpl implements NetFuture {

    private AbsNetRequestTask task;

    public NetFutureImpl(AbsNetRequestTask task) {
        this.task = task;
    }

    @Override
    public void setCallback(NetRequestCallback callback) {
        // A callback set after sendRequest still works, because the manager reads
        // task.getCallback() when each outcome arrives.
        if (task != null) {
            task.setCallback(callback);
        }
    }

    @Override
    public void cancel() {
        NetRequestManagerImpl.getInstance2().cancel(task);
    }

    @Override
    public void retryNow() {
        NetRequestManagerImpl.getInstance2().retryNow(task);
    }
}
