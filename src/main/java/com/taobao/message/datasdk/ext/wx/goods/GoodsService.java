/*
 * Fetches details for a numeric item id through a remote detail request, turns the response into a
 * Goods model, and keeps it in a static LRU cache of 50 entries shared by every instance.
 * listGoods answers from the network check, the id check or the cache when it can. Otherwise it
 * merges concurrent requests for one id: the first caller marks the id in requestingIds and starts
 * the request, and later callers only add their callback to requestCallbackMap, both under lock.
 * The listener's success, expired and error paths each remove the id and its callbacks under the
 * lock, then notify every waiting callback. listGoodsFromCache returns a cached entry or starts a
 * background listGoods with no callback so a later call can find it.
 */
package com.taobao.message.datasdk.ext.wx.goods;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.remote.DetailProtectionItem;
import com.taobao.message.datasdk.ext.wx.goods.remote.DynamicDetailValue;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailRequest;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailResponse;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailResponseData;
import com.taobao.message.datasdk.ext.wx.goods.remote.SimpleDetailObject;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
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

/**
 * Goods related
 */
public class GoodsService implements IGoodService {

  /**
   * Mtop api BIZ_ID
   */
  public static int BIZ_ID = 72;
  /**
   * Error code passed to callbacks when the response has no item data but its trade section
   * carries a non-empty redirectUrl.
   */
  public static final int EXPIRED = 1001;//商品失效

  /**
   * Keyed by itemId. Static, so entries outlive a single GoodsService instance and every instance
   * hits the same cache.
   */
  private static LruCache<String, Goods> goodsCache = new LruCache<>(50);

  /**
   * the item ids which is being requested.
   */
  private Set<String> requestingIds = new HashSet<>(8);

  /**
   * for storing all the request callback which is requested  by many different component.
   */
  private Map<String, Set<RequestCallback>> requestCallbackMap = new HashMap<>(8);
  /**
   * Guards requestingIds and requestCallbackMap. Registering a waiter and removing an id's waiters
   * both happen under it, so a callback is never added after its set has been taken.
   */
  private final Object lock = new Object();

  private static final int REQ_TYPE_DETAIL = 0;

  //store request callbaks
  private void cacheRequestCallback(String itemId, RequestCallback requestCallback) {
    // Creates the set even when requestCallback is null, so a callback-less fetch from
    // listGoodsFromCache still leaves an entry that later callers can join.
    Set<RequestCallback> requestCallbackSet = requestCallbackMap.get(itemId);
    if (requestCallbackSet == null) {
      requestCallbackSet = new HashSet<>(4);
      requestCallbackMap.put(itemId, requestCallbackSet);
    }
    if (requestCallback != null) {
      requestCallbackSet.add(requestCallback);
    }
  }

  @Override
  public void listGoods(final String itemId, final RequestCallback requestCallback) {
    // The checks run in a fixed order: network, then a non-empty all-digit id, then the cache.
    // Each one returns early without starting a request, and a null callback just means nothing is
    // reported. For example "12a" fails the digit check with code -1.
    if (!NetworkUtil.isNetworkAvailable()) {
      if (requestCallback != null) {
        requestCallback.onError(-1, "Network is not available!");
      }
      return;
    }
    if (TextUtils.isEmpty(itemId) || !TextUtils.isDigitsOnly(itemId)) {
      if (requestCallback != null) {
        requestCallback.onError(-1, "itemId(" + itemId + ")is null or wrong!");
      }
      return;
    }
    if (goodsCache.get(itemId) != null) {
      if (requestCallback != null) {
        requestCallback.onSuccess(goodsCache.get(itemId));
      }
      return;
    }
    // Dedup step: if the id is already in flight, this caller's callback joins the waiting set and
    // no second request is sent.
    synchronized (lock) {
      //the item is being requesing, call cache this callback and then return.
      if (requestingIds.contains(itemId)) {
        cacheRequestCallback(itemId, requestCallback);
        return;
      }
      // The first caller registers itself before marking the id, so its callback is in the set
      // before any listener can fire.
      cacheRequestCallback(itemId, requestCallback);
      requestingIds.add(itemId);
    }

    MtopTaobaoDetailGetdetailRequest request = new MtopTaobaoDetailGetdetailRequest();
    request.setItemNumId(itemId);
    request.setDetail_v("3.1.8");

    JSONObject jo = new JSONObject();
    // Extra parameters are sent as a JSON string, here {"footprint":"1"}.
    jo.put("footprint", "1");
    request.setExParams(jo.toJSONString());
    try {
      // A failure to read the TTID is only logged, and the request is still sent.
      request.setTtid(Env.getTTID());
    } catch (Exception e) {
      e.printStackTrace();
      MessageLog.e(GoodsService.class.getSimpleName(), "getTTID is null");
    }

    IRemoteBaseListener listener = new IRemoteBaseListener() {
      @Override
      public void onSuccess(final int actionType, final MtopResponse response, final BaseOutDo POJO, final Object objContext) {
        // A success with a null or unexpected payload is reported to the waiters as an error,
        // which also releases itemId from requestingIds.
        if (POJO == null || !(POJO instanceof MtopTaobaoDetailGetdetailResponse)) {
          onError(actionType, response, objContext);
          return;
        }
        // Parsing and model building run on the shared thread pool instead of the thread that
        // delivered the response, so success callbacks are invoked from a pool thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
          @Override
          public void execute() {
            MtopTaobaoDetailGetdetailResponseData mtopTaobaoDetailGetdetailResponseData = ((MtopTaobaoDetailGetdetailResponse) POJO)
                .getData();
            // A response with no data or no item has two outcomes. A non-empty trade.redirectUrl
            // in the raw JSON makes every waiter get EXPIRED. Otherwise "Data Empty" is appended
            // to the message and onError reports -1.
            if (mtopTaobaoDetailGetdetailResponseData == null || mtopTaobaoDetailGetdetailResponseData.getItem() == null) {
              boolean emptyData = true;
              if (response.getDataJsonObject() != null) {
                org.json.JSONObject trade = response.getDataJsonObject().optJSONObject("trade");
                if (trade != null) {
                  String redirectUrl = trade.optString("redirectUrl");
                  if (!TextUtils.isEmpty(redirectUrl)) {
                    emptyData = false;
                    MessageLog.e(GoodsService.class.getSimpleName(), "response " + String.valueOf(response) + " error");
                    synchronized (lock) {
                      Set<RequestCallback> callbackSet = requestCallbackMap.remove(itemId);
                      requestingIds.remove(itemId);
                      if (callbackSet != null) {
                        for (RequestCallback cb : callbackSet) {
                          cb.onError(EXPIRED, "商品已下架");
                        }
                        callbackSet.clear();
                      }
                      return;
                    }
                  }
                }
              }
              if (emptyData) {
                response.setRetMsg(response.getRetMsg() + "Data Empty");
                onError(actionType, response, objContext);
              }
              return;
            }
            SimpleDetailObject simpleDetailObject = new SimpleDetailObject();
            simpleDetailObject.setTitle(mtopTaobaoDetailGetdetailResponseData.getItem().title);
            boolean realItem = false;
            // When the first apiStack entry has a value, that JSON string is parsed as
            // DynamicDetailValue and supplies price, sell count and protection tags. realItem then
            // keeps the fallback price below from running.
            if (mtopTaobaoDetailGetdetailResponseData.getApiStack() != null && mtopTaobaoDetailGetdetailResponseData.getApiStack().length > 0
                && !TextUtils.isEmpty(mtopTaobaoDetailGetdetailResponseData.getApiStack()[0].getValue())) {
              realItem = true;
              DynamicDetailValue dynamicDetailValue = JSON.parseObject(mtopTaobaoDetailGetdetailResponseData.getApiStack()[0].getValue(), DynamicDetailValue.class);
              if (dynamicDetailValue != null && dynamicDetailValue.getPrice() != null
                  && dynamicDetailValue.getPrice().price != null && !TextUtils.isEmpty(dynamicDetailValue.getPrice().price.priceText)) {
                simpleDetailObject.setPrice(dynamicDetailValue.getPrice().price.priceText);
              }
              if (dynamicDetailValue.getItem() != null && !TextUtils.isEmpty(dynamicDetailValue.getItem().sellCount)) {
                simpleDetailObject.setSellCount(dynamicDetailValue.getItem().sellCount);
              }
              if (dynamicDetailValue.getConsumerProtection() != null) {
                try {
                  String params = dynamicDetailValue.getConsumerProtection().params;
                  // params is a ';'-separated list of key:value pairs. For "174:x;175:11,22" the
                  // loop takes key175 = "11,22", and each protection item whose serviceId is 11 or
                  // 22 adds its title to noWorryTags. Any exception during this parse is
                  // swallowed, so the tags stay unset but the item is still delivered.
                  if (params != null && params.contains("175:")) {
                    String[] tmp = params.split(";");
                    String key175 = null;
                    for (String p : tmp) {
                      String realKey = p.substring(0, p.indexOf(":"));
                      if ("175".equalsIgnoreCase(realKey)) {
                        key175 = p.substring(p.indexOf(":") + 1);
                        break;
                      }
                    }
                    if (key175 != null) {
                      List<String> noWorryTags = new ArrayList<>();
                      List<String> serviceIds = Arrays.asList(key175.split(","));
                      for (DetailProtectionItem item : dynamicDetailValue.getConsumerProtection().items) {
                        if (serviceIds.contains(item.serviceId)) {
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
            }
            // Without a usable apiStack entry the price comes from the top-level price, or is the
            // empty string. On the apiStack path price stays unset if the parsed value has no
            // priceText.
            if (!realItem) {
              if (mtopTaobaoDetailGetdetailResponseData.getPrice() != null && !TextUtils.isEmpty(mtopTaobaoDetailGetdetailResponseData.getPrice().priceText)) {
                simpleDetailObject.setPrice(mtopTaobaoDetailGetdetailResponseData.getPrice().priceText);
              } else {
                simpleDetailObject.setPrice("");
              }
            }
            // Only the first image is kept as the picture URL.
            if (mtopTaobaoDetailGetdetailResponseData.getItem().images != null && mtopTaobaoDetailGetdetailResponseData.getItem().images.length > 0) {
              simpleDetailObject.setPic_url(mtopTaobaoDetailGetdetailResponseData.getItem().images[0]);
            }
            simpleDetailObject.setId(mtopTaobaoDetailGetdetailResponseData.getItem().itemId);

            /**
             * Convert simpleDetailObject to goods model
             */
            Goods goods = new Goods();
            goods.id = simpleDetailObject.getId();
            goods.noWorryTags = simpleDetailObject.getNoWorryTags();
            goods.isRequested = true;
            goods.title = simpleDetailObject.getTitle();
            goods.pic_url = simpleDetailObject.getPic_url();
            goods.sellCount = simpleDetailObject.getSellCount();
            goods.price = simpleDetailObject.getPrice();
            // shopName stays null when the response carries no seller.
            goods.shopName = mtopTaobaoDetailGetdetailResponseData.getSeller() != null
                ? mtopTaobaoDetailGetdetailResponseData.getSeller().shopName : null;
            // Cached before the waiters are notified, so a callback that calls listGoods again for
            // this id is answered from the cache.
            goodsCache.put(itemId, goods);
            // Removing the callback set and the in-flight id together under the lock means a later
            // listGoods for this id either finds the cache or starts a fresh request, and never
            // joins a set that has already been drained.
            synchronized (lock) {
              Set<RequestCallback> callbackSet = requestCallbackMap.remove(itemId);
              requestingIds.remove(itemId);
              if (callbackSet != null) {
                for (RequestCallback cb : callbackSet) {
                  cb.onSuccess(goods);
                }
                callbackSet.clear();
              }
              return;
            }
          }
        });
      }

      @Override
      public void onError(int actionType, final MtopResponse response, final Object objContext) {
        MessageLog.e(GoodsService.class.getSimpleName(), "response " + String.valueOf(response) + " error");
        synchronized (lock) {
          // Every waiter gets code -1 with an empty message, whatever the response said.
          // onSystemError below does the same.
          Set<RequestCallback> callbackSet = requestCallbackMap.remove(itemId);
          requestingIds.remove(itemId);
          if (callbackSet != null) {
            for (RequestCallback cb : callbackSet) {
              cb.onError(-1, "");
            }
            callbackSet.clear();
          }
        }
      }

      @Override
      public void onSystemError(int actionType, final MtopResponse response, final Object objContext) {
        MessageLog.e(GoodsService.class.getSimpleName(), "response " + String.valueOf(response) + " error");
        synchronized (lock) {
          Set<RequestCallback> callbackSet = requestCallbackMap.remove(itemId);
          requestingIds.remove(itemId);
          if (callbackSet != null) {
            for (RequestCallback cb : callbackSet) {
              cb.onError(-1, "");
            }
            callbackSet.clear();
          }
        }
      }
    };

    //build remote busness
    RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID()).registeListener(listener).showLoginUI(true);
    remoteBusiness.reqContext(null).setBizId(BIZ_ID);
    remoteBusiness.startRequest(REQ_TYPE_DETAIL, MtopTaobaoDetailGetdetailResponse.class);
  }

  @Nullable
  @Override
  public Goods listGoodsFromCache(final String itemId) {

    // Only emptiness is checked here. Network and digit checks happen inside the background
    // listGoods, which with a null callback fails without reporting anything.
    if (TextUtils.isEmpty(itemId)) {
      return null;
    }
    if (goodsCache.get(itemId) != null) {
      return goodsCache.get(itemId);
    }
    // Runs the fetch in the background without a callback, so the result only lands in goodsCache.
    // This call still returns null, and a later call may find the item.
    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        listGoods(itemId, null);
      }
    });
    return null;
  }

  @Override
  public String getBaseUrl() {
    // Returns a URL prefix that the item id is appended to.
    return "http://item.taobao.com/item.htm?id=";
  }
}
