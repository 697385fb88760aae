/*
 * Runs an mtop request and hands its answer to one listener. The build methods make the object on
 * an mtop instance, and the chain methods set the listener, the context and other options.
 * startRequest then runs the blocking syncRequest on a new thread and posts the answer to the
 * target handler, where deliver turns it into at most one IRemoteListener call. The cancelled flag
 * is the only state that the caller's thread, the worker thread and the handler share.
 */
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 业务层mtop请求：在后台线程发出，结果在handler（默认主线程）上回调给注册的listener
 */
public class MtopBusiness extends MtopBuilder {
    protected MtopListener listener;
    public Object requestContext;
    protected int bizId;
    protected boolean showLoginUI = true;
    /**
     * It is volatile because it is written on the caller's thread and read on the handler's. There
     * is one flag per object, so a new start also clears a cancel for a call still in flight.
     */
    private volatile boolean cancelled;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        super(mtop, request);
    }

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    protected MtopBusiness(Mtop mtop, IMTOPDataObject data, String ttid) {
        super(mtop, data, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject data) {
        return new MtopBusiness(mtop, toRequest(data));
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        MtopBusiness business = new MtopBusiness(mtop, request);
        // The ttid goes into the call's properties after construction, not through a constructor.
        business.mtopProp.ttid = ttid;
        return business;
    }

    @Override
    public MtopBusiness addOpenApiParams(String key, String value) {
        super.addOpenApiParams(key, value);
        return this;
    }

    public static MtopBusiness build(IMTOPDataObject data, String ttid) {
        return build(Mtop.instance("INNER", null, ttid), data);
    }

    public static MtopBusiness build(IMTOPDataObject data) {
        return build(Mtop.instance("INNER", null), data);
    }

    /**
     * deliver tells only an IRemoteListener or its subtypes; any other MtopListener set here gets
     * no callback from this class.
     */
    public MtopBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MtopBusiness reqMethod(mtopsdk.mtop.domain.MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    /**
     * This object comes back unchanged as the context argument of every callback.
     */
    public MtopBusiness reqContext(Object context) {
        this.requestContext = context;
        return this;
    }

    public MtopBusiness setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public void startRequest() {
        // This uses type 0 and no output class, so onSuccess always gets a null outDo.
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    public void startRequest(final int requestType, final Class<?> outputClass) {
        cancelled = false;
        // When no handler was set on the builder, the answer arrives on the main thread.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        // a network answers only after the code that started the call has gone on: on a thread
        // with a looper, the answer passes through that looper's queue before the handler's
        final Looper starter = Looper.myLooper();
        // Each call gets its own thread, and syncRequest blocks there until the network answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                final Runnable answer = new Runnable() {
                    @Override
                    public void run() {
                        // A cancel only skips this delivery; the request itself has already run to
                        // the end.
                        if (!cancelled) {
                            deliver(requestType, response, outputClass);
                        }
                    }
                };
                // A starting thread without a looper, or one already on the target's looper, has
                // nothing to wait for, so the answer is posted straight to the target.
                if (starter == null || starter == target.getLooper()) {
                    target.post(answer);
                } else {
                    new Handler(starter).post(() -> target.post(answer));
                }
            }
        }, "mtop-business").start();
    }

    /** Starts the call with the output class and request type given before (none by default). */
    public mtopsdk.mtop.common.ApiID asyncRequest() {
        startRequest(0, null);
        // The call always starts with type 0 and no output class, whatever was set before; the
        // returned ApiID is built around cancelRequest.
        return new mtopsdk.mtop.common.ApiID(this::cancelRequest);
    }

    /** Makes the call an open-API call of the given app, with its auth parameters. */
    public MtopBusiness setNeedAuth(String openAppKey, String authParams, boolean showAuthUI) {
        mtopProp.openAppKey = openAppKey;
        // authParams goes in as a query parameter, next to the open app key.
        mtopProp.queryParameterMap.put("authParams", authParams);
        return this;
    }

    public void cancelRequest() {
        // This takes effect only if it is set before the posted answer runs on the handler.
        cancelled = true;
    }

    private void deliver(int requestType, MtopResponse response, Class<?> outputClass) {
        if (!(listener instanceof IRemoteListener)) {
            return;
        }
        IRemoteListener remoteListener = (IRemoteListener) listener;
        if (response.isApiSuccess()) {
            BaseOutDo outDo = null;
            if (outputClass != null && response.getBytedata() != null) {
                try {
                    // The body is read as UTF-8 JSON into outputClass. If parsing fails, or the
                    // result is not a BaseOutDo (the cast throws), outDo stays null and onSuccess
                    // is still called.
                    outDo = (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), "UTF-8"), outputClass);
                } catch (Exception e) {
                    outDo = null;
                }
            }
            remoteListener.onSuccess(requestType, response, outDo, requestContext);
        } else if (response.isSystemError() && remoteListener instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) remoteListener).onSystemError(requestType, response, requestContext);
        } else {
            // A plain IRemoteListener gets system errors here as well, since only an
            // IRemoteBaseListener takes the branch above.
            remoteListener.onError(requestType, response, requestContext);
        }
    }
}
