package com.taobao.alimama.net.core.request;

import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

/**
 * Transport for one task type. A new instance is built for each dispatch, so cancel() affects only
 * its own send.
 */
public abstract class AbsNetRequest<I extends AbsNetRequestTask> {
    public abstract void send(I task, NetResponseListener listener);

    public abstract void cancel();
}
