/*
 * Singleton IShareGoodsService that turns each call into one remote request and reports the
 * outcome through the caller's listener. Each of the four methods builds a request object and
 * wraps it in a RemoteBusiness. It then registers an anonymous IRemoteBaseListener, sets the
 * login-UI flag and business ID, and starts the request with the expected response class. onError
 * and onSystemError forward the return message to listener.onError, while onSuccess type-checks
 * the payload and unpacks it into the page, time or detail callback. The adapter keeps no state
 * between calls, and every callback checks the optional listener for null.
 */
package com.taobao.message.chatbiz.sharegoods;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.sharegoods.listener.GetGoodsDetailListener;
import com.taobao.message.chatbiz.sharegoods.listener.GetShareGoodsMsgListListener;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopAmpAmpserviceQueryMsgAttrRequest;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopAmpAmpserviceQueryMsgAttrResponse;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopAmpMessageQuerygoodsRequest;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopAmpMessageQuerygoodsResponse;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopAmpMessageQuerygoodsResponseData;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopGetGoodsByPageResponse;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopGetGoodsByPageResponseData;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopGetGoodsByTimeResponse;
import com.taobao.message.chatbiz.sharegoods.mtop.MtopGetGoodsByTimeResponseData;
import com.taobao.message.chatbiz.sharegoods.service.IShareGoodsService;
import com.taobao.message.constant.MessageCenterConstant;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByPageRequest;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByTimeRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ShareGoodsAdapter implements IShareGoodsService {
    private static final String TAG = "ShareGoodsAdapter";

    /**
     * Private, so the only instance is the one held by ShareGoodsAdapterHolder.
     */
    private ShareGoodsAdapter() {
    }

    /**
     * Returns the same instance on every call; the holder class is initialized on the first call.
     */
    public static ShareGoodsAdapter getInstance() {
        return ShareGoodsAdapterHolder.instance;
    }

    /**
     * Sends the caller's paging request unchanged and hands the list, next page, end flag and
     * history flag to onPageSuccess.
     */
    @Override
    public void getShareGoodsListByPage(MtopGetGoodsByPageRequest request,
                                        final GetShareGoodsMsgListListener listener) {
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request,
            Env.getTTID());
        // Listener, login UI and business ID are all configured before startRequest, the call that
        // sends the request.
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                // Logging reads the return message only in debug builds; the listener call below
                // reads it in every build.
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo,
                                  Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List Success:" + response.getRetMsg());
                }
                // The cast is guarded because only a response of the class passed to startRequest
                // carries the page data.
                if (outDo != null && outDo instanceof MtopGetGoodsByPageResponse) {
                    MtopGetGoodsByPageResponseData data = ((MtopGetGoodsByPageResponse) outDo)
                        .getData();
                    // If the payload is missing or reports failure, this method calls no listener
                    // method, so callers see neither success nor error.
                    if (data != null && data.isSuccess()) {
                        if (listener != null) {
                            listener.onPageSuccess(data.getList(), data.getNextPage(),
                                data.getIsEnd(), data.getIsHistory());
                        }
                    }
                }

            }

            // System errors reach the listener exactly like business errors, with the same request
            // type and message.
            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }
        }).showLoginUI(true);
        // 设置业务ID
        remoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
        // 开始请求
        remoteBusiness.startRequest(MtopGetGoodsByPageResponse.class);
    }

    /**
     * Same flow as the page query, but the request is time based and success yields the list, an
     * end time and the end flag.
     */
    @Override
    public void getShareGoodsListByTime(MtopGetGoodsByTimeRequest request,
                                        final GetShareGoodsMsgListListener listener) {
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request,
            Env.getTTID());
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo,
                                  Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List Success:" + response.getRetMsg());
                }
                if (outDo != null && outDo instanceof MtopGetGoodsByTimeResponse) {
                    MtopGetGoodsByTimeResponseData data = ((MtopGetGoodsByTimeResponse) outDo)
                        .getData();
                    if (data != null && data.isSuccess()) {
                        if (listener != null) {
                            // Called only when data.isSuccess() is true; otherwise no callback
                            // runs, as in the page query.
                            listener.onTimeSuccess(data.getList(), data.getEndTime(),
                                data.getIsEnd());
                        }
                    }
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }
        }).showLoginUI(true);
        // 设置业务ID
        remoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
        // 开始请求
        remoteBusiness.startRequest(MtopGetGoodsByTimeResponse.class);
    }

    /**
     * Keyword search for goods: only the API name and version are taken from the time request, and
     * the keyword comes from merchantKey, so the request's other fields are ignored.
     */
    @Override
    public void getQueryGoodsByKey(String merchantKey, MtopGetGoodsByTimeRequest request,
                                   final GetShareGoodsMsgListListener listener) {

        MtopAmpMessageQuerygoodsRequest merchantRequest = new MtopAmpMessageQuerygoodsRequest();
        // With a null request, the new object keeps whatever API name and version it was
        // constructed with.
        if (request != null) {
            merchantRequest.setAPI_NAME(request.getAPI_NAME());
            merchantRequest.setVERSION(request.getVERSION());
        }
        merchantRequest.setKeyword(merchantKey);
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(),
            merchantRequest, TaoHelper.a());
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo,
                                  Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List Success:" + response.getRetMsg());
                }
                if (outDo != null && outDo instanceof MtopAmpMessageQuerygoodsResponse) {
                    MtopAmpMessageQuerygoodsResponseData data = ((MtopAmpMessageQuerygoodsResponse)
                        outDo)
                        .getData();
                    // Success here is read from the payload's public success field, not from a
                    // getter as in the other queries.
                    if (data != null && data.success) {
                        if (listener != null) {
                            // The keyword result is delivered as one batch through onTimeSuccess,
                            // with end time 0L and the end flag set to the string "true".
                            listener.onTimeSuccess(data.list, 0L, "true");
                            // The return skips the error report below; every other path through
                            // onSuccess reaches that report.
                            return;
                        }
                    }
                }
                // Reached when the payload is missing, of another type or unsuccessful; the code
                // is 0 rather than requestType, and the message gets a suffix meaning "data is
                // empty".
                if (listener != null) {
                    listener.onError(0, response.getRetMsg() + ":数据为空");
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }
        }).showLoginUI(true);
        // 设置业务ID
        remoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
        // 开始请求
        remoteBusiness.startRequest(MtopAmpMessageQuerygoodsResponse.class);
    }

    /**
     * Looks up attributes for a list of item IDs and hands over the result map as the response
     * returns it, with no per-item checks.
     */
    @Override
    public void getGoodsDetail(List<String> itemIds, String type,
                               final GetGoodsDetailListener listener) {
        MtopAmpAmpserviceQueryMsgAttrRequest request = new MtopAmpAmpserviceQueryMsgAttrRequest();
        // The ID list goes over the wire as one JSON array string, e.g. a list of 11 and 22
        // becomes the text ["11","22"].
        request.setIds(JSONObject.toJSONString(itemIds));
        request.setType(type);
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request,
            TaoHelper.a());
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo,
                                  Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List Success:" + response.getRetMsg());
                }
                if (outDo != null && outDo instanceof MtopAmpAmpserviceQueryMsgAttrResponse) {
                    Map<String, String> data =
                        ((MtopAmpAmpserviceQueryMsgAttrResponse) outDo).getData();
                    // Any non-null map counts as success, including an empty one.
                    if (data != null) {
                        if (listener != null) {
                            listener.onGetGoodsDetailSuccess(data);
                            // Returning here keeps the empty-data error below from firing after a
                            // success.
                            return;
                        }
                    }
                }
                // Same fallback as the keyword search: error code 0 and the return message with
                // the "data is empty" suffix.
                if (listener != null) {
                    listener.onError(0, response.getRetMsg() + ":数据为空");
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object handler) {
                if (Env.isDebug()) {
                    LocalLog.d(TAG, "Get Share Item List ERROR:" + response.getRetMsg());
                }
                if (listener != null) {
                    listener.onError(requestType, response.getRetMsg());
                }
            }
        }).showLoginUI(true);
        // 设置业务ID
        remoteBusiness.setBizId(MessageCenterConstant.BIZ_ID);
        // 开始请求
        remoteBusiness.startRequest(MtopAmpAmpserviceQueryMsgAttrResponse.class);
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class,
     * even if several threads call it at once.
     */
    private static class ShareGoodsAdapterHolder {
        static ShareGoodsAdapter instance = new ShareGoodsAdapter();
    }
}
