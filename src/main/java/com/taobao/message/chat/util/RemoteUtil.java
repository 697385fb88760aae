/*
 * Wraps one MTOP call as a cold Observable of the response's data JSON. The convenience overloads
 * only capture their arguments in a Func0. The Func0 overload calls it on each subscription, so
 * every subscription builds and sends its own request on RxJava's io scheduler. Success emits one
 * JSONObject and completes, while business errors, system errors and a null request end the stream
 * with an exception.
 */
package com.taobao.message.chat.util;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.message.kit.chain.core.functions.Func0;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class RemoteUtil {

    /**
     * Describes one call: the API name, its version ("1.0" unless given) and the data string
     * passed to MtopRequest.setData. userId is private but readable by the enclosing class, which
     * hands it to CMRemoteBusiness.build.
     */
    public static class Request {
        public String api = "";
        public String apiVersion = "1.0";
        public String param;
        public Object context;
        private Long userId;

        public Request(@NonNull String api, String data, Long userId) {
            this(api, "1.0", data,userId);
        }

        public Request(@NonNull String api, String version, String data, Long userId) {
            this.api = api;
            this.apiVersion = version;
            this.param = data;
            this.userId = userId;
        }
    }

    public static Observable<JSONObject> requestRemote(String api, Long userId) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                // An empty JSON object is sent as the request data when the caller supplies none.
                return new Request(api, "{}", userId);
            }
        });
    }

    /**
     * 根据配置创建请求
     *
     * @param api
     * @param data
     * @param userId
     * @return
     */
    public static Observable<JSONObject> requestRemote(String api, String data, Long userId) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                return new Request(api, data, userId);
            }
        });
    }

    /**
     * 根据配置创建请求
     *
     * @param api
     * @param version
     * @param data
     * @param userId
     * @return
     */
    public static Observable<JSONObject> requestRemote(String api, String version, String data, Long userId) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                return new Request(api, version, data, userId);
            }
        });
    }

    /**
     * 根据配置创建请求
     *
     * @param creater
     * @return
     */
    public static Observable<JSONObject> requestRemote(final Func0<Request> creater) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) {
                // The factory runs here, on the subscribing io thread, not when requestRemote is
                // called.
                Request request = creater.call();
                // A null request ends the stream with an error, and no network call is made.
                if (request == null) {
                    emitter.onError(new Exception("create request fail"));
                    return;
                }
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.api);
                mtopRequest.setVersion(request.apiVersion);
                mtopRequest.setData(request.param);
                RemoteBusiness mtopBusiness = CMRemoteBusiness.build(mtopRequest, Env.getTTID(),
                        request.userId);
                mtopBusiness.registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        // The response's return code becomes the exception message, so subscribers
                        // can read it through getMessage.
                        ThreadSafeEmitter.tryOnError(emitter, new Exception(mtopResponse.getRetCode()));
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // Nothing is emitted to a disposed subscriber. If reading the data JSON
                        // throws, that exception is delivered as the error instead.
                        if (!emitter.isDisposed()) {
                            try {
                                emitter.onNext(mtopResponse.getDataJsonObject());
                                emitter.onComplete();
                            } catch (Exception e) {
                                ThreadSafeEmitter.tryOnError(emitter, e);
                            }
                        }
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse iMTOPListener, Object o) {
                        // System errors reach subscribers with only this fixed text and no return
                        // code.
                        ThreadSafeEmitter.tryOnError(emitter, new Exception("server down"));
                    }
                })
                        .startRequest();
            }
        }).subscribeOn(Schedulers.io());
    }
}
