/*
 * Turns a recommendation payload into a list of GoodsItem and then looks up each item's collected
 * state with one blocking mtop call, so parsing must run off the main thread. parseGoodsItemList
 * builds the items and passes the list to getCollectedState. That method updates the items in
 * place before the list is returned. Both methods use fastjson types.
 */
package com.taobao.message.chatbiz.goodsrecommend;

import android.support.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.goodsrecommend.mtop.MtopTaobaoMercuryCheckCollectRequest;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.bo.chat.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class BcRecommendItemHelper {

    private static final String TAG = "BcRecommendItemHelper";
    /**
     * Reads module.itemInfo. Returns null when itemInfo is missing or empty, or when a fastjson
     * JSONException is thrown. Otherwise it returns one item per entry, each with the module's
     * icon (an empty string if there is none), its itemId and its recommend text; keys missing
     * from an entry leave those fields untouched.
     */
    @WorkerThread
    public List<GoodsItem> parseGoodsItemList(JSONObject data){
        try {
            String icon = "";
            JSONObject module = data.getJSONObject("module");
            if (module.containsKey("icon")) {
                icon = module.getString("icon");
            }

            if (!module.containsKey("itemInfo")) {
                return null;
            }


            JSONArray jsonItemList = module.getJSONArray("itemInfo");
            if (jsonItemList.size() <= 0) {
                return null;
            }
            List<GoodsItem> goodsItemList = new ArrayList<>(jsonItemList.size());
            for (int i = 0; i < jsonItemList.size(); i++) {
                GoodsItem currentGoodsItem = new GoodsItem();
                currentGoodsItem.setIconImageUrl(icon);
                JSONObject jsonGoodsItem = jsonItemList.getJSONObject(i);
                if (jsonGoodsItem.containsKey("itemId")) {
                    currentGoodsItem.setGoodsItemId(jsonGoodsItem.getLong("itemId"));
                }
                if (jsonGoodsItem.containsKey("recommend")) {
                    currentGoodsItem.setRecommendInfo(jsonGoodsItem.getString("recommend"));
                }
                goodsItemList.add(currentGoodsItem);
            }
            if(goodsItemList.size() > 0){
                getCollectedState(goodsItemList);
            }
            return goodsItemList;
        } catch (JSONException e) {
            MessageLog.e(TAG, "parseGoodsItemList:", e);
        }
        return null;
    }

    /**
     * Sends every id in a single check request. An item is marked collected only when its id is a
     * key in result and the value is the string "true"; items not in result keep their current
     * state. Any exception is logged and swallowed, so the caller still gets its list.
     */
    private void getCollectedState(List<GoodsItem> goodsItemList) {
        if (goodsItemList == null || goodsItemList.size() == 0) {
            return;
        }
        try{
            JSONArray array = new JSONArray();
            for (GoodsItem goodsItem : goodsItemList) {
                array.add(goodsItem.getGoodsItemId());
            }
            MtopTaobaoMercuryCheckCollectRequest request = new MtopTaobaoMercuryCheckCollectRequest();
            request.setIds(array.toString());
            request.setType(1L);
            // syncRequest returns the response directly, which blocks the calling thread until the
            // call finishes.
            MtopResponse response = CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), request, Env.getTTID()).syncRequest();
            if (response != null) {
                // The response data comes as an org.json object, so it is converted to fastjson
                // through its string form.
                JSONObject data = JSON.parseObject(response.getDataJsonObject().toString());
                if (data.containsKey("result")) {
                    JSONObject result = data.getJSONObject("result");
                    for (GoodsItem goodsItem : goodsItemList) {
                        // Result keys are ids as decimal strings: item 123 is looked up under
                        // "123".
                        if (result.containsKey(String.valueOf(goodsItem.getGoodsItemId()))) {
                            goodsItem.setCollected("true".equals(result.getString(String.valueOf(goodsItem.getGoodsItemId()))));
                        }
                    }

                }
            }
        } catch (Exception e){
            MessageLog.e(TAG, "getCollectedState data error!", e);
        }
    }
}
