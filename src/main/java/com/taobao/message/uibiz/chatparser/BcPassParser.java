/*
 * Reads chat-launch parameters from an Android Bundle and packs them into a "fenLiu" HashMap,
 * written back into the same bundle with a "source" string and, when an item id is present, the
 * item id and count. parser returns without writing when the caller is marked taobao, "fenLiu"
 * already exists or bypass is off. Otherwise it picks the chat partner's nick and reads the ids,
 * and setFengLiuParam builds the map in this order: defaults, values derived from extraParams'
 * "from", all raw extraParams keys, then the item, order and shop ids. The bundle is changed in
 * place, and its new "fenLiu" key makes later calls return early.
 */
package com.taobao.message.uibiz.chatparser;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.wangxin.util.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 解析 bundle 中的透传参数，整理为 fenLiu 数据写回 bundle
 */
public class BcPassParser {
    /**
     * log tag
     */
    private static final String TAG = "BcPassParser";
    /**
     * 老的旺信会话 URL
     */
    public static final String OLD_WW_CHAT_URL = "im.m.taobao.com/ww/old_chat_offline.htm";


    /**
     * The bundle must be non-null; it is read and then written in place.
     */
    public static void parser(Bundle bundle) {
        //IS_TAO_BAO 的值为 taobao 时不做处理
        if (TextUtils.equals(bundle.getString(WXConstantsOut.IS_TAO_BAO), "taobao")) {
            MessageLog.e(TAG, " parser return ");
            return;
        }
        // An existing "fenLiu" key makes the call idempotent, so a bundle is never processed
        // twice.
        if (bundle.containsKey("fenLiu")) {
            return;
        }
        String targetId = bundle.getString(WXConstantsOut.TARGETID);
        String targetNick = bundle.getString("targetNick");
        String to_user = bundle.getString("to_user");
        boolean isNeedBypass = true;
        // Boolean.parseBoolean yields true only for "true" in any case, so a value such as "1",
        // "yes" or null under this key turns bypass off; an absent key keeps it on.
        if (bundle.containsKey(WXConstantsOut.NEEDBYPASS)) {
            isNeedBypass = Boolean.parseBoolean(bundle.getString(WXConstantsOut.NEEDBYPASS));
        }
        //如果不需要透传则直接return
        if (!isNeedBypass) {
            return;
        }
        String tonick = "";
        //优先 to_user，其次 targetNick，最后 targetId
        if (TextUtils.isEmpty(to_user)) {
            if (TextUtils.isEmpty(targetNick)) {
                tonick = targetId;
            } else {
                tonick = targetNick;
            }
        } else {
            tonick = to_user;
        }
        String itemid = bundle.getString("itemid");
        String orderid = bundle.getString("orderid");
        String extraParams = bundle.getString("extraParams");
        String shopid = bundle.getString("shopid");
        String groupid = bundle.getString("groupId");
        String targetUserId = bundle.getString(WXConstantsOut.TARGET_USERID);
        // Missing ids are only logged; processing continues and fenLiu is still built.
        if (TextUtils.isEmpty(itemid) && TextUtils.isEmpty(orderid) && TextUtils.isEmpty(shopid)) {
            MessageLog.e(TAG, "param is error ");
        }
        // If all three nick sources are empty, nothing is written to the bundle.
        if (!TextUtils.isEmpty(tonick)) {
            setFengLiuParam(bundle,tonick,itemid,orderid,shopid,groupid,extraParams,targetUserId);
        }
    }

    /**
     * 整理透传的字段，根据 extraParams 中的 from 字段做区分
     */
    private static Bundle setFengLiuParam(Bundle bundle, String tonick, String itemId, String orderId, String shopId,
                                          String groupid, String extraParams, String targetUserId) {
        // The raw author id derived by WXUtils is what fenLiu stores as toId.
        String raw_nick = WXUtils.getRawAuthorId(tonick);
        HashMap fenLiu = new HashMap();
        String orderStatus = "";
        // This local only feeds referrer; it is never put into the map itself.
        String pageSource = "MSGBOX";
        if (!TextUtils.isEmpty(groupid)) {
            fenLiu.put("groupid", groupid);
        }
        String referrer = "";
        // With null or empty extraParams, referrer and orderStatus stay "" when they go into the
        // map.
        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject extraParamsJSON = JSON.parseObject(extraParams);
                if (extraParamsJSON.getString("from") != null) {
                    referrer = extraParamsJSON.getString("from");
                }

                // Example: {"from":"orderDetail","orderStatus":"PAID"} gives referrer "BOUGHT" and
                // orderStatus "PAID"; "Page_Detail" gives referrer "DETAIL"; any other from value
                // is kept as is.
                if (referrer.equals("orderDetail")) {
                    pageSource = "BOUGHT";
                    referrer = pageSource;
                    if (extraParamsJSON.getString("orderStatus") == null) {
                        orderStatus = "";
                    } else {
                        orderStatus = extraParamsJSON.getString("orderStatus");
                    }
                } else if (referrer.equals("Page_Detail")) {
                    pageSource = "DETAIL";
                    referrer = pageSource;
                } else if (referrer.equals("MSGBOX")) {
                    // Here referrer stays "MSGBOX", while the map's pageSource key gets the
                    // spelling "MSG_BOX".
                    fenLiu.put("pageSource", "MSG_BOX");
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("WXBusiness",
                        "gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + e.getMessage());
            }
        }
        // 放入FengLiu中的orderStatus不能为空
        fenLiu.put("orderStatus", orderStatus);
        //fenLiu参数字段
        fenLiu.put("referrer", referrer);
        fenLiu.put("toId", raw_nick);
        // Keys from extraParams overwrite orderStatus, referrer, toId and groupid set above; a
        // parse failure here is logged and no extra keys are merged.
        try {
            Map tempExtra = (Map) JSON.parse(extraParams);
            if(tempExtra != null && tempExtra.size() > 0) {
                fenLiu.putAll(tempExtra);
            }
        } catch (Exception e) {
            MessageLog.e("WXBusiness",
                    "gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + e.getMessage());
        }
        // Null checks only, so empty strings are still stored; these run after the extraParams
        // merge, so they override any same-named keys from it.
        if (itemId != null) {
            fenLiu.put("itemId", itemId);
        }
        if (orderId != null) {
            fenLiu.put("orderId", orderId);
        }
        if (shopId != null) {
            fenLiu.put("shopId", shopId);
        }
        // 传递FengLiu参数
        if (!fenLiu.isEmpty()) {
            // source mirrors the map's referrer, which may by now be a value taken from
            // extraParams.
            bundle.putSerializable("fenLiu",fenLiu);
            bundle.putString("source",(String) fenLiu.get("referrer"));
        } else if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject extraParamsJSON = JSON.parseObject(extraParams);
                bundle.putString("source",extraParamsJSON.getString("from"));
            } catch (Exception e) {
                MessageLog.e("WXBusiness",
                        "gotoWangxinChatWithFengliu:parse json error:extra:" + extraParams + ":" + e.getMessage());
            }
        }
        //商品详情
        if(!TextUtils.isEmpty(itemId)){
            String num = "";
            if (!TextUtils.isEmpty(extraParams)) {
                try {
                    JSONObject extraParamsJSON = JSON.parseObject(extraParams);
                    if (extraParamsJSON.getString("K_QUANTITY") != null) {
                        num = extraParamsJSON.getString("K_QUANTITY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e("WXBusiness",
                            "gotoWangxinChatWithFengliu:parse json error:extraParams:" + extraParams + ":" + e.getMessage());
                }
            }
            //写入商品id
            bundle.putString("itemid",itemId);
            //写入商品数量
            bundle.putString("itemCount",num);
        }
        // The same bundle instance that was passed in is returned.
        return bundle;
    }

}
