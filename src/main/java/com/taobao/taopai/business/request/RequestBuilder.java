/*
 * Wraps one mtop call as an RxJava Single. The constructor serializes the argument object to JSON
 * as the request body, and the fluent setters adjust the API name, version, ecode and session
 * flags and HTTP method before toSingle() is called. Each subscription builds a RemoteBusiness
 * from the shared MtopRequest and stores it and the emitter in fields. The object itself is the
 * listener, so success emits the parsed response and either error callback emits a
 * DataServiceException. Disposing the Single cancels the in-flight request through cancel().
 */
package com.taobao.taopai.business.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestBuilder<A, R> implements SingleOnSubscribe<Response<R>>, IRemoteBaseListener, Cancellable {

    private final MtopRequest request = new MtopRequest();
    private final Class<? extends Response<R>> responseClass;

    private SingleEmitter<Response<R>> emitter;
    private RemoteBusiness business;
    private MethodEnum method;

    /**
     * The body is fixed here: data is turned into a JSON string once, so later changes to data are
     * not sent.
     */
    public RequestBuilder(A data, Class<? extends Response<R>> responseClass) {
        this.responseClass = responseClass;
        request.setData(JSON.toJSONString(data));
    }

    public RequestBuilder<A, R> setApi(String apiName, String apiVersion) {
        request.setApiName(apiName);
        request.setVersion(apiVersion);
        return this;
    }

    public RequestBuilder<A, R> enableEcode() {
        request.setNeedEcode(true);
        return this;
    }

    public RequestBuilder<A, R> enableSession() {
        request.setNeedSession(true);
        return this;
    }

    @Override
    public void cancel() throws Exception {
        business.cancelRequest();
    }

    public RequestBuilder<A, R> disableEcode() {
        request.setNeedEcode(false);
        return this;
    }

    public RequestBuilder<A, R> disableSession() {
        request.setNeedSession(false);
        return this;
    }

    public RequestBuilder<A, R> setMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError(new DataServiceException(mtopResponse));
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The cast holds because subscribe passes responseClass to startRequest, so the parsed
        // output object is of that type.
        emitter.onSuccess((Response<R>) baseOutDo);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError(new DataServiceException(mtopResponse));
    }

    @Override
    public void subscribe(SingleEmitter<Response<R>> singleEmitter) throws Exception {
        emitter = singleEmitter;
        // business must be set before setCancellable, because RxJava runs the cancellable at once
        // if the emitter is already disposed, and cancel() dereferences business.
        business = RemoteBusiness.build(request);
        emitter.setCancellable(this);
        // When no method was set, RemoteBusiness keeps its own default.
        if(method != null){
            business.mtopProp.method = method;
        }
        business.registeListener(this);
        // If the subscriber disposed during setup, the network request is never started.
        if(emitter.isDisposed()){
            return;
        }
        business.startRequest(responseClass);
    }

    public Single<Response<R>> toSingle() {
        return Single.create(this);
    }
}
