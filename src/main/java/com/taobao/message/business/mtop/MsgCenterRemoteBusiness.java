/*
 * Wraps the message center's mtop calls in two styles. Static requestRemote calls turn an api
 * name, version and JSON parameter string into an Observable that emits the response's data JSON.
 * Instance methods send typed request objects and turn the three mtop callbacks into calls on a
 * caller's listener. Every requestRemote overload funnels into the IntFunction variant, which
 * builds the request only at subscribe time. The instance methods share no state: each builds,
 * configures and starts its own RemoteBusiness, and callers reach them through the single instance
 * from getInstance.
 */
package com.taobao.message.business.mtop;

import android.support.annotation.NonNull;

import com.taobao.message.business.mtop.getDaifuContactList.MtopTaobaoAmpImGetDaifuContactListRequest;
import com.taobao.message.business.mtop.getDaifuContactList.MtopTaobaoAmpImGetDaifuContactListResponse;
import com.taobao.message.business.mtop.getDaifuContactList.MtopTaobaoAmpImGetDaifuContactListResponseData;
import com.taobao.message.business.mtop.getshareshop.MtopAmpMessageGetShopsFromFavoriteRequest;
import com.taobao.message.business.mtop.getshareshop.MtopAmpMessageGetShopsFromFavoriteResponse;
import com.taobao.message.business.mtop.getshareshop.MtopAmpMessageGetShopsFromFavoriteResponseData;
import com.taobao.message.business.mtop.queryMsgAttr.MtopAmpAmpserviceQueryMsgAttrRequest;
import com.taobao.message.business.mtop.queryMsgAttr.MtopAmpAmpserviceQueryMsgAttrResponse;
import com.taobao.message.chatbiz.sharegoods.listener.GetShareShopMsgListListener;
import com.taobao.message.constant.Constants;
import com.taobao.message.constant.MessageCenterConstant;
import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.IntFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MsgCenterRemoteBusiness {

    public static final String TAG = "MsgCenterRemoteBusiness";
    private static final String TAB_MENU_ITEM_CACHE = "tab_menu_item_cache";


    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so the one
     * instance is created lazily and exactly once, even when several threads call at the same
     * time.
     */
    private static class SingletonHolder {
        private static MsgCenterRemoteBusiness instance = new MsgCenterRemoteBusiness();
    }

    public static MsgCenterRemoteBusiness getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Carries what requestRemote copies into an MtopRequest: api becomes the api name, apiVersion
     * the version, and param the data string. Both constructors overwrite the field defaults.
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
         * Uses "1.0" as the version, the same value as the field default.
         */
        public Request(@NonNull String api, String param) {
            this(api, "1.0", param);
        }

    }


    /**
     * Sends the api with an empty JSON object "{}" as its parameters, through the two-argument
     * Request constructor, so at version "1.0".
     */
    public static Observable<JSONObject> requestRemote(final String api) {
        return requestRemote(new IntFunction<Request>() {
            @Override
            public Request apply(int value) throws Exception {
                return new Request(api, "{}");
            }
        });
    }


    public static Observable<JSONObject> requestRemote(final String api, final String param) {
        return requestRemote(new IntFunction<Request>() {
            @Override
            public Request apply(int value) throws Exception {
                return new Request(api, param);
            }
        });
    }

    /**
     * Lets the caller choose the api version; for example, version "2.0" with param "{\"id\":1}"
     * is sent as that version with that data string.
     */
    public static Observable<JSONObject> requestRemote(final String api, final String version, final String param) {
        return requestRemote(new IntFunction<Request>() {
            @Override
            public Request apply(int value) throws Exception {
                return new Request(api, version, param);
            }
        });
    }

    /**
     * The request is created inside subscribe, so the Observable is cold: each subscription calls
     * the function again and starts its own network call. A function that returns null makes the
     * Observable fail with "create request fail" and sends nothing.
     */
    public static Observable<JSONObject> requestRemote(final IntFunction<Request> requestIntFunction){
        Observable<JSONObject> observable = Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                // The function is always called with 0; the shown code gives the index no other
                // meaning.
                final Request request = requestIntFunction.apply(0);
                if (request == null) {
                    ThreadSafeEmitter.tryOnError(emitter, new Exception("create request fail"));
                    return;
                }
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.api);
                mtopRequest.setVersion(request.apiVersion);
                mtopRequest.setData(request.param);

                // The three callbacks end the stream in three ways. Success emits the data JSON
                // and then completes. A business error fails with the response's ret code as the
                // exception message. A system error fails with the fixed message "server down".
                CMRemoteBusiness.build(mtopRequest, TaoHelper.getTaoPackageInfo()).registeListener(new IRemoteBaseListener() {

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // If reading the data JSON throws, the catch turns the exception into an
                        // error event, so subscribers are not left waiting for a terminal event.
                        try {
                            emitter.onNext(mtopResponse.getDataJsonObject());
                            emitter.onComplete();
                        } catch (Exception e) {
                            ThreadSafeEmitter.tryOnError(emitter, e);
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        ThreadSafeEmitter.tryOnError(emitter, new Exception(mtopResponse.getRetCode()));
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        ThreadSafeEmitter.tryOnError(emitter, new Exception("server down"));
                    }
                }).startRequest();
            }
        });
        // Subscription, and so the request start, runs on the io scheduler; the
        // emitter is completed from whatever thread delivers the mtop callback, which is why
        // errors go through ThreadSafeEmitter.
        return  observable
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches favorited shops from startTime onward. On success it passes the listener the list,
     * the server's end time and its end flag. If the parsed data is missing or its isSuccess is
     * false, the listener gets no call at all. Both error callbacks pass the callback code and ret
     * message, and only debug builds log them.
     */
    public void getShareShopFromFavorite(long startTime, final GetShareShopMsgListListener listener) {
        final MtopAmpMessageGetShopsFromFavoriteRequest request = new MtopAmpMessageGetShopsFromFavoriteRequest();
        request.setStartTime(startTime);
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, TaoHelper.getTaoPackageInfo())
                .registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        if(Env.isDebug()){
                            MessageLog.e(TAG, i);
                        }
                        if (listener != null) {
                            listener.onError(i, mtopResponse.getRetMsg());
                        }
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // The parsed object is only of this type because startRequest below is
                        // given this response class.
                        if (baseOutDo != null && baseOutDo instanceof MtopAmpMessageGetShopsFromFavoriteResponse) {
                            MtopAmpMessageGetShopsFromFavoriteResponseData responseData = ((MtopAmpMessageGetShopsFromFavoriteResponse) baseOutDo).getData();
                            if (responseData != null && responseData.isSuccess()) {
                                if (listener != null) {
                                    listener.onTimeSuccess(responseData.getList(), responseData.getEndTime(), responseData.getIsEnd());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        if(Env.isDebug()){
                            MessageLog.e(TAG, i);
                        }
                        if (listener != null) {
                            listener.onError(i, mtopResponse.getRetMsg());
                        }
                    }
                })
                .showLoginUI(true);
        // The biz id and the response class are set on the RemoteBusiness returned by
        // showLoginUI(true), before the request starts.
        remoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
        remoteBusiness.startRequest(MtopAmpMessageGetShopsFromFavoriteResponse.class);
    }

    /**
     * 获取消息附属属性
     *
     * @param ids type = msgIds -->消息Id数组
     *            type = partnerIds -->单聊用户id数组
     */
    public void getMessageAttrs(List<String> ids, String type, final GetMessageAttrListener listener) {
        // ids go to the server as one JSON array string; for example, the list m1, m2 becomes
        // ["m1","m2"].
        final MtopAmpAmpserviceQueryMsgAttrRequest request = new MtopAmpAmpserviceQueryMsgAttrRequest();
        request.setIds(com.alibaba.fastjson.JSONObject.toJSONString(ids));
        request.setType(type);
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, TaoHelper.getTaoPackageInfo())
                .registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        if (Env.isDebug()) {
                            LocalLog.d(TAG, "Get Share Item List ERROR:" + mtopResponse.getRetMsg());
                        }
                        if (listener != null) {
                            listener.onError(i, mtopResponse.getRetMsg());
                        }
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        if (Env.isDebug()) {
                            LocalLog.d(TAG, "Get Share Item List Success:" + mtopResponse.getRetMsg());
                        }
                        // Success with a map hands the whole map to the listener and returns
                        // early. A missing or unparsed body instead falls through to onError with
                        // code 0 and the ret message followed by ":数据为空". So every success
                        // callback ends in exactly one listener call when a listener is given.
                        if (baseOutDo != null && baseOutDo instanceof MtopAmpAmpserviceQueryMsgAttrResponse) {
                            Map<String, String> map = ((MtopAmpAmpserviceQueryMsgAttrResponse) baseOutDo).getData();
                            if (map != null) {
                                if (listener != null) {
                                    listener.onGetMessageAttrSuccess(map);
                                }
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onError(0, mtopResponse.getRetMsg() + ":数据为空");
                        }
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        if (Env.isDebug()) {
                            LocalLog.d(TAG, "Get Share Item List ERROR:" + mtopResponse.getRetMsg());
                        }
                        if (listener != null) {
                            listener.onError(i, mtopResponse.getRetMsg());
                        }
                    }
                })
                .showLoginUI(true);
        remoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
        remoteBusiness.startRequest(MtopAmpAmpserviceQueryMsgAttrResponse.class);
    }


    /**
     * Takes no parameters and, unlike the other two instance methods, uses Constants.WX_BIZ_ID and
     * never calls showLoginUI. On both error paths the listener gets the response's
     * getResponseCode value, not the callback's own int.
     */
    public void getAliPayDaifuContact(final GetDaifuContactListener listener) {
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(new MtopTaobaoAmpImGetDaifuContactListRequest(), TaoHelper.getTaoPackageInfo());
        remoteBusiness.setBizId(Constants.WX_BIZ_ID);
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A network success whose body is not of the expected type, or whose data is null,
                // is reported as onError(-2, "net success,data empty"), so callers can tell an
                // empty result from a transport failure.
                if (baseOutDo != null && baseOutDo instanceof MtopTaobaoAmpImGetDaifuContactListResponse) {
                    MtopTaobaoAmpImGetDaifuContactListResponseData data = ((MtopTaobaoAmpImGetDaifuContactListResponse) baseOutDo).getData();
                    if (data != null) {
                        if (listener != null) {
                            // Passes the contact data together with the server's recent-contact
                            // switch from the same response.
                            listener.onSuccess(data.getData(), data.isEnableRecentContact());
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(-2, "net success,data empty");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(-2, "net success,data empty");
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (listener != null) {
                    listener.onError(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (listener != null) {
                    listener.onError(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        // The response class given here is what the mtop layer parses into, and the instanceof
        // check in onSuccess depends on it. The listener was registered above, so it is in place
        // before the call starts.
        remoteBusiness.startRequest(MtopTaobaoAmpImGetDaifuContactListResponse.class);
    }


}
