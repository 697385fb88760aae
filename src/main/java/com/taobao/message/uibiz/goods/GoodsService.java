/*
 * Loads product details for item ids through a detail request and reports them to
 * RequestCallbacks. listGoods answers from a static LRU cache when it can. Otherwise it merges
 * concurrent calls for the same id: the first caller sends the request and later callers just
 * wait. requestingIds and requestCallbackMap, guarded by lock, hold the pending ids and their
 * waiters. On a response, a Goods is built on a worker thread from the item, the price data and
 * the protection data, cached, and sent to every waiter. The success, error and system-error paths
 * each clear the pending state for the id before notifying. listGoodsFromCache returns cached data
 * and otherwise starts a background fetch that has no callback.
 */
package com.taobao.message.uibiz.goods;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.goods.model.Goods;
import com.taobao.message.service.inter.tool.callback.RequestCallback;
import com.taobao.message.uibiz.goods.remote.DetailProtectionItem;
import com.taobao.message.uibiz.goods.remote.DynamicDetailValue;
import com.taobao.message.uibiz.goods.remote.MtopTaobaoDetailGetdetailRequest;
import com.taobao.message.uibiz.goods.remote.MtopTaobaoDetailGetdetailResponse;
import com.taobao.message.uibiz.goods.remote.MtopTaobaoDetailGetdetailResponseData;
import com.taobao.message.uibiz.goods.remote.SimpleDetailObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class GoodsService implements IGoodService {

    /**
     * Passed to setBizId on every detail request.
     */
    public static int BIZ_ID = 72;

    /**
     * Error code sent to waiters when the response has no item but carries a trade redirectUrl.
     */
    public static final int EXPIRED = 1001;

    /**
     * Request type passed to startRequest.
     */
    private static final int REQ_TYPE_DETAIL = 0;

    /**
     * Static, so its 50 entries are shared by every GoodsService instance. The key is the
     * requested item id.
     */
    private static LruCache<String, Goods> goodsCache = new LruCache<>(50);

    /**
     * Ids with a request in flight. When an id is present, later callers for it are queued instead
     * of sending another request.
     */
    private Set<String> requestingIds = new HashSet<>(8);
    /**
     * Waiters per pending id. Each is a set, so adding the same callback twice notifies it only
     * once.
     */
    private Map<String, Set<RequestCallback>> requestCallbackMap = new HashMap<>(8);
    /**
     * Guards both requestingIds and requestCallbackMap; every read and removal of them happens
     * inside this lock.
     */
    private final Object lock = new Object();

    public GoodsService() {
    }

    @Override
    public void listGoods(final String itemId, final RequestCallback callback) {
        // No network and invalid ids fail right away on the caller's thread with code -1, without
        // touching the pending state.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callback != null) {
                callback.onError(-1, "Network is not available!");
            }
            return;
        }
        // Ids must be non-empty and made only of digits, so "123" passes while "12a" or "" fails.
        if(TextUtils.isEmpty(itemId) || !TextUtils.isDigitsOnly(itemId)) {
            if (callback != null) {
                callback.onError(-1, "itemId(" + itemId + ")is null or wrong!");
            }
            return;
        }
        // A cache hit calls onSuccess on the caller's thread and sends no request.
        Goods cacheGood = goodsCache.get(itemId);
        if (cacheGood != null) {
            if (callback != null) {
                callback.onSuccess(goodsCache.get(itemId));
            }
            return;
        }
        // Checking and claiming the id under one lock means only one caller per id goes on to
        // build a request.
        synchronized (lock) {
            if (requestingIds.contains(itemId)) {
                // need wait
                cacheRequestCallback(itemId, callback);
                return;
            } else {
                // A null callback still registers an empty waiter set and claims the id, so a
                // prefetch also blocks duplicate requests.
                cacheRequestCallback(itemId, callback);
                requestingIds.add(itemId);
            }
        }

        final MtopTaobaoDetailGetdetailRequest request = new MtopTaobaoDetailGetdetailRequest();
        request.setItemNumId(itemId);
        request.setDetail_v("3.1.8");
        // A failing TTID lookup is only logged, and the request is still sent without it.
        try {
            request.setTtid(Env.getTTID());
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("GoodsService", "getTTID is null");
        }
        final IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object requestContext) {
                // Success responses of any other type, or with a null result object, are reported
                // to the waiters as an error, which also clears requestingIds.
                if (pojo == null || !(pojo instanceof MtopTaobaoDetailGetdetailResponse)) {
                    onError(requestType, response, requestContext);
                } else {
                    // Parsing runs on the thread pool, and the waiters are notified from that
                    // worker thread.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            MtopTaobaoDetailGetdetailResponse detailResponse = (MtopTaobaoDetailGetdetailResponse) pojo;
                            ////////////////show data//////////////
                            MtopTaobaoDetailGetdetailResponseData responseData = detailResponse.getData();
                            // With no item data, a non-empty trade.redirectUrl in the raw JSON
                            // means EXPIRED for all waiters. Otherwise "Data Empty" is appended to
                            // the message and the generic error path reports -1.
                            if (responseData == null || responseData.getItem() == null){
                                //已下架
                                if (response.getDataJsonObject() != null) {
                                    JSONObject trade = response.getDataJsonObject().optJSONObject("trade");
                                    if (trade != null) {
                                        String redirectUrl = trade.optString("redirectUrl");
                                        if (!TextUtils.isEmpty(redirectUrl)) {
                                            MessageLog.e("GoodsService", "response " + response + " error");
                                            // Clears the pending state and the waiter set
                                            // together, so a later listGoods for this id sends a
                                            // fresh request.
                                            synchronized (lock) {
                                                Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                                                requestingIds.remove(itemId);
                                                if (callbacks != null) {
                                                    for (RequestCallback callback : callbacks) {
                                                        callback.onError(EXPIRED, "商品已下架");
                                                    }
                                                    callbacks.clear();
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }
                                response.setRetMsg(response.getRetMsg() +"Data Empty");
                                onError(requestType,response,requestContext);
                                return;
                            }
                            SimpleDetailObject simpleDetailObject = new SimpleDetailObject();
                            simpleDetailObject.setTitle(responseData.getItem().title);

                            // The price, sell count and protection tags come from the first
                            // api-stack entry parsed as DynamicDetailValue. Without that entry,
                            // the price falls back to the item's price text or "". When the entry
                            // exists but has no price text, the price is left unset.
                            if (responseData.getApiStack() != null && responseData.getApiStack().length > 0 && !TextUtils.isEmpty(responseData.getApiStack()[0].getValue())) {
                                String mapValue = responseData.getApiStack()[0].getValue();
                                DynamicDetailValue dynamicDetailValue = com.alibaba.fastjson.JSONObject.parseObject(mapValue,DynamicDetailValue.class);
                                if (dynamicDetailValue != null && dynamicDetailValue.getPrice() != null && dynamicDetailValue.getPrice().price != null &&!TextUtils.isEmpty(dynamicDetailValue.getPrice().price.priceText)) {
                                    simpleDetailObject.setPrice(dynamicDetailValue.getPrice().price.priceText);
                                }
                                if(dynamicDetailValue.getItem() != null && !TextUtils.isEmpty(dynamicDetailValue.getItem().sellCount)) {
                                    simpleDetailObject.setSellCount(dynamicDetailValue.getItem().sellCount);
                                }
                                if (dynamicDetailValue.getConsumerProtection() != null ) {
                                    // 收集参数 175 中列出的保障服务标题
                                    try {
                                        String params = dynamicDetailValue.getConsumerProtection().params;
                                        // params looks like "key:ids;key:ids". Example:
                                        // "175:1,3;20:5" gives servieceIds "1,3", and the titles
                                        // of the protection items with serviceId "1" or "3" become
                                        // noWorryTags.
                                        if (params != null && params.contains("175:")) {
                                            String[]infos = params.split(";");
                                            String servieceIds = null;
                                            for (String info : infos) {
                                                String key = info.substring(0,info.indexOf(":"));
                                                if("175".equalsIgnoreCase(key)) {
                                                    servieceIds = info.substring(info.indexOf(":") + 1);
                                                    break;
                                                }
                                            }
                                            if (servieceIds != null) {
                                                List<String> noWorryTags = new ArrayList<>();
                                                List<String> idArray = Arrays.asList(servieceIds.split(","));
                                                for (DetailProtectionItem item : dynamicDetailValue.getConsumerProtection().items) {
                                                    if(idArray.contains(item.serviceId)) {
                                                        noWorryTags.add(item.title);
                                                    }
                                                }
                                                simpleDetailObject.setNoWorryTags(noWorryTags);
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if (responseData.getPrice() != null && !TextUtils.isEmpty(responseData.getPrice().priceText)) {
                                simpleDetailObject.setPrice(responseData.getPrice().priceText);
                            }else {
                                simpleDetailObject.setPrice("");
                            }
                            if (responseData.getItem().images != null && responseData.getItem().images.length > 0) {
                                simpleDetailObject.setPic_url(responseData.getItem().images[0]);
                            }
                            // The Goods id comes from the response's itemId, while the cache key
                            // is the requested itemId.
                            simpleDetailObject.setId(responseData.getItem().itemId);
                            Goods goods = new Goods();
                            goods.id = simpleDetailObject.getId();
                            goods.noWorryTags = simpleDetailObject.getNoWorryTags();
                            goods.isRequested = true;
                            goods.title = simpleDetailObject.getTitle();
                            goods.pic_url = simpleDetailObject.getPic_url();
                            goods.sellCount = simpleDetailObject.getSellCount();
                            goods.price = simpleDetailObject.getPrice();
                            goods.shopName = responseData.getSeller() != null ? responseData.getSeller().shopName : null;
                            // The item is cached before the waiters are notified, so a caller
                            // arriving after the pending id is cleared finds it in the cache.
                            goodsCache.put(itemId, goods);
                            synchronized (lock) {
                                Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                                requestingIds.remove(itemId);
                                if (callbacks != null) {
                                    for (RequestCallback callback : callbacks) {
                                        callback.onSuccess(goods);
                                    }
                                    callbacks.clear();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                // Every waiter gets code -1 with an empty message; the response is only logged.
                MessageLog.e("GoodsService", "response " + response + " error");
                synchronized (lock) {
                    Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                    requestingIds.remove(itemId);
                    if (callbacks != null) {
                        for (RequestCallback callback : callbacks) {
                            callback.onError(-1, "");
                        }
                        callbacks.clear();
                    }
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                MessageLog.e("GoodsService", "response " + response + " error");
                synchronized (lock) {
                    Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                    requestingIds.remove(itemId);
                    if (callbacks != null) {
                        for (RequestCallback callback : callbacks) {
                            callback.onError(-1, "");
                        }
                        callbacks.clear();
                    }
                }
            }
        };
        // Builds the request with this service's listener as the only listener and asks it to show
        // the login UI; the response arrives through that listener.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID()).registeListener(listener).showLoginUI(true);
        remoteBusiness.reqContext(null).setBizId(BIZ_ID);
        remoteBusiness.startRequest(REQ_TYPE_DETAIL, MtopTaobaoDetailGetdetailResponse.class);
    }

    @Override
    @Nullable
    public Goods listGoodsFromCache(final String itemId) {
        // Returns null for an empty id or a cache miss. On a miss it starts a background fetch
        // with no callback, so a later call can find the item in the cache.
        Goods good = null;
        if (TextUtils.isEmpty(itemId)) {
            return good;
        }
        if (goodsCache.get(itemId) != null) {
            return goodsCache.get(itemId);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                listGoods(itemId, null);
            }
        });
        return null;
    }

    /**
     * Creates the waiter set on first use. It must run under lock, since the map is a plain
     * HashMap shared with the response threads.
     */
    private void cacheRequestCallback(String itemId, RequestCallback callback) {
        Set<RequestCallback> callbacks = requestCallbackMap.get(itemId);
        if (callbacks == null) {
            callbacks = new HashSet<>(4);
            requestCallbackMap.put(itemId, callbacks);
        }
        if (callback != null) {
            callbacks.add(callback);
        }
    }
}
