/*
 * Wraps one remote request at a time. The listener must be set before sendRequest, because it is
 * registered when the request is built. Each new send cancels the request already in flight, so
 * only the latest one reports back.
 */
package com.taobao.interact.mtop;

import android.content.Context;

import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;

public class BaseBusiness {

    private RemoteBusiness remoteBusiness;

    private Context context;

    private IRemoteBaseListener listener;

    public BaseBusiness(Context context) {
        this.context = context;
    }

    /**
     * Cancelling first stops an earlier request from this object from still calling the listener.
     */
    public void sendRequest(MtopRequest mtopRequest, Class<?> baseClass) {
        cancelRequest();
        // The listener is captured here, so a later setListener does not reach this request.
        remoteBusiness = RemoteBusiness.build(context, mtopRequest,
                TaoApplication.getTTID()).registeListener(listener).reqContext(this);
        remoteBusiness.startRequest(baseClass);
    }

    public void cancelRequest() {
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    public void setListener(IRemoteBaseListener listener) {
        this.listener = listener;
    }
}
