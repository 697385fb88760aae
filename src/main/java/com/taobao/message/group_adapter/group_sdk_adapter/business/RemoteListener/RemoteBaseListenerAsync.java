/*
 * Implements the mtop remote listener so that its three callbacks are not handled inline. Each
 * callback captures its arguments in a BaseRunnable and hands it to a new
 * AbstractChainExecutor.SyncDataScheduler. The runnable then calls the matching abstract ...In
 * method, which subclasses implement with the actual response handling.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.RemoteListener;

import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class RemoteBaseListenerAsync implements IRemoteBaseListener {
    /**
     * Called through the scheduler with the same arguments the system-error callback received.
     */
    protected abstract void onSystemErrorIn(int requestId, MtopResponse response, Object apiContext);

    /**
     * Called through the scheduler with the decoded response object passed to onSuccess.
     */
    protected abstract void onSuccessIn(int requestId, MtopResponse response, BaseOutDo data, Object opaque);

    protected abstract void onErrorIn(int requestId, MtopResponse response, Object opaque);

    @Override
    public void onSystemError(final int requestId, final MtopResponse response, final Object apiContext) {
        runInBackground(new BaseRunnable() {
            @Override
            public void execute() {
                onSystemErrorIn(requestId, response, apiContext);
            }
        });
    }

    @Override
    public void onSuccess(final int requestId, final MtopResponse response, final BaseOutDo data, final Object opaque) {
        runInBackground(new BaseRunnable() {
            @Override
            public void execute() {
                onSuccessIn(requestId, response, data, opaque);
            }
        });
    }

    @Override
    public void onError(final int requestId, final MtopResponse response, final Object opaque) {
        runInBackground(new BaseRunnable() {
            @Override
            public void execute() {
                onErrorIn(requestId, response, opaque);
            }
        });
    }

    private void runInBackground(BaseRunnable runnable){
        // A fresh scheduler is made for each callback, so no scheduler state is shared between
        // calls.
        new AbstractChainExecutor.SyncDataScheduler().run(runnable);
    }

}
