/*
 * Wraps mtop remote calls in RxJava Observables that emit the response data as a JSONObject. The
 * string overloads only build a Request from api, version and param, then delegate to the
 * IntFunction overload. That overload creates the request when subscribed, starts it on the io
 * scheduler, and maps the listener callbacks to one item plus completion, or to an error. The
 * singleton holder and getInstance are separate from the request methods, which are all static.
 */
package com.taobao.message.official.biz;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.IntFunction;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ImRemoteBusiness {
    public static final String TAG = "MsgCenterRemoteBusiness";
    private static final String TAB_MENU_ITEM_CACHE = "tab_menu_item_cache";
    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * JVM class initialisation makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static ImRemoteBusiness instance = new ImRemoteBusiness();
    }

    public static ImRemoteBusiness getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @param api  api name
     * @return mtop返回的data转换的JsonObject
     */
    public static Observable<JSONObject> requestRemote(String api) {
        return requestRemote(new IntFunction<Request>() {
            @Override
            public Request apply(int value) {
                // "{}" sends an empty JSON object as the parameters, and the two-argument
                // constructor sets the version to "1.0".
                Request request = new Request(api, "{}");
                return request;
            }
        });
    }

    /**
     * @param api  api name
     * @param param api 参数 string形式
     * @return mtop返回的data转换的JsonObject
     */
    public static Observable<JSONObject> requestRemote(String api, String param) {
        return requestRemote(new IntFunction<Request>() {
            @Override
            public Request apply(int value) {
                Request request = new Request(api, param);
                return request;
            }
        });
    }

    /**
     * @param api  api name
     * @param param api 参数 string形式
     * @param apiVersion api version
     * @return mtop返回的data转换的JsonObject
     */
    public static Observable<JSONObject> requestRemote(String api, String apiVersion, String param) {
        return requestRemote(new IntFunction<Request>() {
            @Override
            public Request apply(int value) {
                Request request = new Request(api,apiVersion, param);
                return request;
            }
        });
    }

    /**
     * @param requestFunction 创建请求的函数
     * @return mtop返回的data转换的JsonObject
     */
    public static Observable<JSONObject> requestRemote(IntFunction<Request> requestFunction) {

        // Observable.create is cold: nothing is sent until subscription, and each new subscriber
        // calls requestFunction again and starts a fresh request.
        Observable observable = Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // The argument 0 is ignored by the overloads shown here; a function that returns
                // null turns into a "create request fail" error.
                Request request = requestFunction.apply(0);
                if (request == null) {
                    ThreadSafeEmitter.tryOnError(emitter, new Exception("create request fail"));
                    return;
                }
                MtopRequest mtoprequest = new MtopRequest();
                mtoprequest.setApiName(request.api);
                mtoprequest.setVersion(request.apiVersion);
                mtoprequest.setData(request.param);
                CMRemoteBusiness.build(mtoprequest, Env.getTTID())
                        .registeListener(new IRemoteBaseListener() {
                            @Override
                            public void onSuccess(
                                    int requestType,
                                    MtopResponse mtopResponse,
                                    BaseOutDo baseOutDo,
                                    Object o) {
                                try {
                                    // Reading the data JSON can throw; the catch routes that
                                    // failure to the error path instead of escaping from the
                                    // listener callback.
                                    emitter.onNext(mtopResponse.getDataJsonObject());
                                    emitter.onComplete();
                                } catch (Exception e) {
                                    ThreadSafeEmitter.tryOnError(emitter, e);
                                }
                            }
                            @Override
                            public void onError(
                                    int requestType, MtopResponse mtopResponse,
                                    Object o) {
                                // The mtop return code becomes the exception message, so
                                // subscribers can read it through getMessage().
                                ThreadSafeEmitter.tryOnError(emitter, new Exception(mtopResponse.getRetCode()));
                            }
                            @Override
                            public void onSystemError(int requestType, MtopResponse mtopResponse,
                                                      Object o) {
                                // System errors are collapsed into a fixed "server down" message,
                                // and the response's return code is not passed on.
                                ThreadSafeEmitter.tryOnError(emitter, new Exception("server down"));
                            }
                        })
                        .startRequest();
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    public static class Request {
        /**
         * Both constructors overwrite api and apiVersion, so these field defaults are replaced. A
         * null version passed to the three-argument constructor stays null.
         */
        public String api = "";
        public String apiVersion = "1.0";
        public String param;
        /**
         * requestRemote reads only api, apiVersion and param, so context is not sent with the
         * request.
         */
        public Object context;

        public Request(@NonNull String api, String param) {
            this(api, "1.0", param);
        }

        public Request(@NonNull String api, String apiVersion, String param) {
            this.api = api;
            this.apiVersion = apiVersion;
            this.param = param;
        }
    }




}
