/*
 * Wraps an mtop call as a cold Observable of the response's data JSON object. The string overloads
 * only wrap their arguments in a Func0 that builds a Request. The Func0 overload calls that Func0
 * on each subscription, builds an MtopRequest from api, version and param, registers a listener
 * and starts the request, with subscription moved to the io scheduler. Success emits the data once
 * and completes, while business errors, system errors and failures reading the response end the
 * stream with an error.
 */
package com.taobao.message.ui.utils;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.chain.core.functions.Func0;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * mtop请求
 */
public class RemoteUtil {
    /**
     * Plain holder of the api name, version and JSON param string for one call.
     */
    public static class Request {
        public String api = "";
        public String apiVersion = "1.0";
        public String param;
        public Object context;

        public Request(@NonNull String api, String apiVersion, String param) {
            this.api = api;
            this.apiVersion = apiVersion;
            this.param = param;
        }

        /**
         * Uses version 1.0 when none is given.
         */
        public Request(@NonNull String api, String param) {
            this(api, "1.0", param);
        }
    }

    public static Observable<JSONObject> requestRemote(final String api) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                // Sends an empty JSON object as the param.
                return new Request(api, "{}");
            }
        });
    }

    public static Observable<JSONObject> requestRemote(final String api, final String param) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                return new Request(api, param);
            }
        });
    }

    public static Observable<JSONObject> requestRemote(final String api, final String apiVersion, final String param) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                return new Request(api, apiVersion, param);
            }
        });
    }

    public static Observable<JSONObject> requestRemote(final Func0<Request> creator) {
        // subscribeOn(io) makes request building and sending start on an io thread rather than on
        // the subscriber's thread.
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) {
                // The creator runs inside subscribe, so every subscription builds and sends its
                // own request; a null Request ends the stream with an error instead.
                Request request = creator.call();
                if (request == null) {
                    emitter.onError(new Exception("create request fail"));
                    return;
                }
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.api);
                mtopRequest.setVersion(request.apiVersion);
                mtopRequest.setData(request.param);
                RemoteBusiness cmRemoteBusiness = CMRemoteBusiness.build(mtopRequest, Env.getTTID());
                IRemoteBaseListener baseListener = new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // A response arriving after disposal is dropped.
                        if (emitter.isDisposed()){
                            return;
                        }
                        // Any exception from reading the data or from the downstream onNext
                        // becomes an error through tryOnError.
                        try {
                            JSONObject retData = mtopResponse.getDataJsonObject();
                            emitter.onNext(retData);
                            emitter.onComplete();
                        } catch (Exception e) {
                            ThreadSafeEmitter.tryOnError(emitter,e);
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        // The error message is the response's ret code.
                        ThreadSafeEmitter.tryOnError(emitter,new Exception(mtopResponse.getRetCode()));
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        ThreadSafeEmitter.tryOnError(emitter,new Exception("server down"));
                    }
                };
                cmRemoteBusiness.registeListener(baseListener).startRequest();
            }
        })
                .subscribeOn(Schedulers.io());
    }
}
