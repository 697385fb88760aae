/*
 * Implements MPRecommendItemService with mtop calls on the INNER Mtop instance: one call loads an
 * item's detail into a GoodsItem, and two add the item to or remove it from the user's collection.
 * Each public method builds a request, registers an IRemoteBaseListener and starts the request,
 * then reports through the given DataCallback, which may be null. The GoodsItem passed in is
 * changed in place and handed back in onData, so the caller and the response handlers share that
 * one instance. Detail responses are parsed by parseGoodsItemBean inside a thread-pool task.
 */
package com.taobao.message.chatbiz.goodsrecommend;

import com.taobao.message.chatbiz.goodsrecommend.mtop.MtopTaobaoDetailGetdetailRequest;
import com.taobao.message.chatbiz.goodsrecommend.mtop.MtopTaobaoMercuryAddCollectRequest;
import com.taobao.message.chatbiz.goodsrecommend.mtop.MtopTaobaoMercuryDelCollectsRequest;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.bo.chat.GoodsItem;
import com.taobao.message.uibiz.service.chatext.MPRecommendItemService;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BcRecommendItemAdapter implements MPRecommendItemService {

    private static final String TAG = "BcRecommendItemAdapter";
    /**
     * Prefix for the item page URL that parseGoodsItemBean builds; the numeric id is appended
     * directly with no encoding, so id 123 ends the URL with "id=123".
     */
    private final String ITEM_URL_BASE = "http://detail.taobao.com/item.htm?id=";

    /**
     * Requests the detail of the GoodsItem's id. On success the response is parsed into that same
     * GoodsItem, then onData and onComplete are called in that order. On a business or system
     * error the server retCode and retMsg are passed to onError unchanged.
     */
    @Override
    public void loadGoodsItemDetail(final GoodsItem goodsItem, final DataCallback<GoodsItem> callback) {
        MtopTaobaoDetailGetdetailRequest request = new MtopTaobaoDetailGetdetailRequest();
        request.setItemNumId(String.valueOf(goodsItem.getGoodsItemId()));
        request.setDetail_v("2.0.2");
        // exParams is sent as a JSON string wrapping an object with id, includeSku=false and ttid.
        // If building it throws, exParams is left unset and the request is still sent.
        try {
            JSONObject jAll = new JSONObject();
            JSONObject jRealParameters = new JSONObject();
            jRealParameters.put("id", String.valueOf(goodsItem.getGoodsItemId()));
            jRealParameters.put("includeSku", false);
            jRealParameters.put("ttid", Env.getTTID());
            jAll.put("exParams", jRealParameters);
            request.setExParams(jAll.toString());
        } catch (Exception e) {
        }
        final MtopBusiness mtopBusiness = CMMtopBusiness.build(Mtop.instance("INNER",
                Env.getApplication()), request, Env.getTTID());
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if(callback != null){
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if(callback != null){
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Parsing runs as a pool task, so onData and onComplete arrive on a pool thread,
                // not the thread that delivered onSuccess. With a null callback the response is
                // dropped and nothing is parsed.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if(callback != null){
                            JSONObject data = mtopResponse.getDataJsonObject();
                            parseGoodsItemBean(goodsItem, data);
                            callback.onData(goodsItem);
                            callback.onComplete();
                        }
                    }
                });
            }
        });
        mtopBusiness.startRequest();
    }

    /**
     * Adds the item to the collection under a fixed app name. Results map as follows: a data
     * result of "true" marks the item collected and calls onData; any other data, or a
     * JSONException, gives onError "-1"; a business error with retCode ALREADY_COLLECT is reported
     * as data; other business errors give "-2"; system errors give "-3". onComplete is not called
     * on any path.
     */
    @Override
    public void addCollection(final GoodsItem goodsItem, final DataCallback<GoodsItem> callback) {
        MtopTaobaoMercuryAddCollectRequest request = new MtopTaobaoMercuryAddCollectRequest();
        request.setAppName("taobao_wx_android");
        request.setItemId(goodsItem.getGoodsItemId());
        CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), request,
                Env.getTTID()).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                JSONObject data = mtopResponse.getDataJsonObject();
                try{
                    // A missing result key or any value other than "true" falls to onError "-1",
                    // and the item's collected flag is left unchanged.
                    if(data.has("result") && "true".equals(data.getString("result"))){
                        goodsItem.setCollected(true);
                        if(callback != null){
                            callback.onData(goodsItem);
                        }
                    } else{
                        if(callback != null){
                            callback.onError("-1", "addCollection error data error", mtopResponse);
                        }
                    }
                } catch (JSONException e){
                    MessageLog.e(TAG, "addCollection error data error", e);
                    if(callback != null){
                        callback.onError("-1", "addCollection error data error", mtopResponse);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "addCollection error");
                // ALREADY_COLLECT is handled as success: the local state is set to collected, so
                // the UI matches the server.
                if("ALREADY_COLLECT".equals(mtopResponse.getRetCode())){
                    goodsItem.setCollected(true);
                    if(callback != null){
                        callback.onData(goodsItem);
                    }
                } else{
                    if(callback != null){
                        callback.onError("-2", "addCollection error", mtopResponse);
                    }
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "addCollection onSystemError error");
                if(callback != null){
                    callback.onError("-3", "addCollection onSystemError error", mtopResponse);
                }
            }
        }).startRequest();
    }

    /**
     * Removes the item with a delete request that takes a JSON array of ids. Here the array holds
     * only this item's id, for example [123]. The error codes follow addCollection: "-1" for data
     * that is not "true" or cannot be parsed, "-2" for business errors, "-3" for system errors.
     * onComplete is never called.
     */
    @Override
    public void cancelCollection(final GoodsItem goodsItem, final DataCallback<GoodsItem> callback) {
        MtopTaobaoMercuryDelCollectsRequest request = new MtopTaobaoMercuryDelCollectsRequest();
        request.setAppName("taobao_wx_android");
        JSONArray array = new JSONArray();
        array.put(goodsItem.getGoodsItemId());
        request.setItemIds(array.toString());
        request.setFavType(1L);
        CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), request,
                Env.getTTID()).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                JSONObject data = mtopResponse.getDataJsonObject();
                try{
                    if(data.has("result") && "true".equals(data.getString("result"))){
                        // The collected flag is cleared only after the server confirms the result
                        // with "true".
                        goodsItem.setCollected(false);
                        if(callback != null){
                            callback.onData(goodsItem);
                        }
                    } else{
                        if(callback != null){
                            callback.onError("-1", "cancelCollection error data error", mtopResponse);
                        }
                    }
                } catch (JSONException e){
                    MessageLog.e(TAG, "cancelCollection error data error", e);
                    if(callback != null){
                        callback.onError("-1", "cancelCollection error data error", mtopResponse);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "cancelCollection error");
                // A retCode of ALREADY_COLLECT sets the item to collected and returns it through
                // onData, the same way addCollection handles it.
                if("ALREADY_COLLECT".equals(mtopResponse.getRetCode())){
                    goodsItem.setCollected(true);
                    if(callback != null){
                        callback.onData(goodsItem);
                    }
                } else{
                    if(callback != null){
                        callback.onError("-2", "cancelCollection error", mtopResponse);
                    }
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "cancelCollection onSystemError error");
                if(callback != null){
                    callback.onError("-3", "cancelCollection onSystemError error", mtopResponse);
                }
            }
        }).startRequest();
    }

    /**
     * Fills now price, original price, title, main image and item URL from the detail response.
     * Each field is set only when its whole JSON path exists. A JSONException at any step stops
     * parsing: fields set before it stay set, and the URL assignment at the end is skipped.
     */
    private void parseGoodsItemBean(GoodsItem currentGoodsItem, JSONObject jsonResult){
        try{
            if(jsonResult.has("apiStack")){
                JSONArray arrayApiStack = jsonResult.getJSONArray("apiStack");
                if(arrayApiStack.length() > 0){
                    // Only the first apiStack entry is read. Its value is itself a JSON document
                    // stored as a string, so it is parsed a second time.
                    JSONObject hash = arrayApiStack.getJSONObject(0);
                    if(hash.has("value")){
                        JSONObject jsonValue = new JSONObject(hash.getString("value"));
                        if(jsonValue.has("price")){
                            JSONObject jsonPrice = jsonValue.getJSONObject("price");
                            if(jsonPrice.has("price")){
                                //Now price
                                JSONObject jsonNowPrice = jsonPrice.getJSONObject("price");
                                if(jsonNowPrice.has("priceText")){
                                    String openOriPrice = jsonNowPrice.getString("priceText");
                                    // A price range is cut to its lower bound: in "12.00-18.00"
                                    // the '-' is at index 5, which gives "12.00". With no '-', or
                                    // a '-' at index 0, the text is kept whole.
                                    int index = openOriPrice.indexOf("-");
                                    if(index > 0){
                                        openOriPrice = openOriPrice.substring(0, index);
                                    }
                                    currentGoodsItem.setNowPrice(openOriPrice);
                                }
                            }
                            if(jsonPrice.has("extraPrices")){
                                //origin price
                                JSONArray extraPrices = jsonPrice.getJSONArray("extraPrices");
                                if(extraPrices.length() > 0){
                                    // jsonPrice is reused for the first extraPrices entry, whose
                                    // priceText becomes the original price after the same range
                                    // trimming.
                                    jsonPrice = extraPrices.getJSONObject(0);
                                    if(jsonPrice.has("priceText")){
                                        String openOriPrice = jsonPrice.getString("priceText");
                                        int index = openOriPrice.indexOf("-");
                                        if(index > 0){
                                            openOriPrice = openOriPrice.substring(0, index);
                                        }
                                        currentGoodsItem.setOriginPrice(openOriPrice);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if(jsonResult.has("item")){
                JSONObject jsonItem = jsonResult.getJSONObject("item");
                if(jsonItem.has("title")){
                    currentGoodsItem.setGoodsItemTitle(jsonItem.getString("title"));
                }
                if(jsonItem.has("images")){
                    JSONArray images = jsonItem.getJSONArray("images");
                    if(images.length() > 0){
                        // Only the first image is used as the main image; an empty images array
                        // leaves the image unset.
                        currentGoodsItem.setMainImageUrl(images.getString(0));
                    }
                }
            }

            // The URL is built from the item id even when no price or item fields were present, as
            // long as no JSONException occurred before this point.
            currentGoodsItem.setGoodsItemUrl(ITEM_URL_BASE+currentGoodsItem.getGoodsItemId());
        } catch (JSONException e){
            MessageLog.e(TAG, "loadItemDetail error data error");
        }
    }
}
