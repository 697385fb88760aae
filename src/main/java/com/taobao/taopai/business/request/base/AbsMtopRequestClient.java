/*
 * Template for callback-style mtop clients. execute() stores the params and a weakly held
 * listener, and fillRequest serializes the params into the request body with the subclass's API
 * name and version. A RemoteBusiness is then built with this object as its listener, passed to the
 * subclass's configure hook and started by the subclass's startRequest. The error callbacks prefer
 * a listener given through setListener and fall back to the weak one. Success handling is left to
 * subclasses.
 */
package com.taobao.taopai.business.request.base;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A class for sending request to mtop gateway
 */
@Deprecated
public abstract class AbsMtopRequestClient<T1, T2> implements IRemoteBaseListener {

    protected T1 params;

    /**
     * Only weakly held, so a listener passed to execute that nothing else references can be
     * collected, and its callbacks are then silently dropped.
     */
    protected WeakReference<MtopRequestListener<T2>> listenerRef;

    protected RemoteBusiness business;

    /**
     * Strongly held listener that takes priority over listenerRef when non-null.
     */
    private MtopRequestListener<T2> listener;

    /**
     * Execute mtop request
     */
    public void execute(T1 param, MtopRequestListener<T2> listener) {
        // params must be stored before fillRequest, which reads it to build the body.
        this.params = param;
        this.listenerRef = new WeakReference<MtopRequestListener<T2>>(listener);
        MtopRequest request = new MtopRequest();
        fillRequest(request);
        business = RemoteBusiness.build(request);
        business.registeListener(this);
        // configure runs after the listener is registered and before the request starts, so
        // subclasses can change things such as the HTTP method.
        configure(business);
        startRequest(business);
    }

    protected abstract String getApiName();

    protected abstract String getVersion();

    protected abstract void configure(RemoteBusiness business);

    @Nullable
    public MtopRequestListener<T2> getListener() {
        return this.listener;
    }

    public void setListener(MtopRequestListener<T2> listener) {
        this.listener = listener;
    }

    protected abstract void startRequest(RemoteBusiness business);

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        RequestListener listener = this.listener;
        if (listener != null) {
            listener.onFailure(mtopResponse);
        } else {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onFailure(mtopResponse);
            }
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        MtopRequestListener<T2> listener = this.listener;
        if (listener != null) {
            listener.onSystemFailure(mtopResponse);
        } else {
            listener = listenerRef.get();
            if (listener != null) {
                listener.onSystemFailure(mtopResponse);
            }
        }
    }

    protected void fillRequest(MtopRequest request) {
        // MtopRequestParams are sent as the JSON of their toMap() result, and any other object,
        // including null, is serialized directly.
        if (params instanceof MtopRequestParams) {
            request.setData(JSON.toJSONString(((MtopRequestParams) params).toMap()));
        } else {
            request.setData(JSON.toJSONString(params));
        }
        request.setApiName(this.getApiName());
        request.setVersion(this.getVersion());
    }
}
