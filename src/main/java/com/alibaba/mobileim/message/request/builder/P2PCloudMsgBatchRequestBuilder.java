/*
 * Adds the batch fields to the shared request JSON: a "uids" array of [encoded user id, last
 * message id] pairs taken from a map, and a "count" limit. Both setters return the subclass type,
 * so they can be chained after each other.
 */
package com.alibaba.mobileim.message.request.builder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;

import java.util.Iterator;
import java.util.Map;

/**
 * 单聊云消息对话备份和恢复的批量获取的获取方法json构造
 */
public class P2PCloudMsgBatchRequestBuilder extends BaseRequestBuilder {

    private static final String TAG = "CloudGetRecentBatchMsgR";

    public P2PCloudMsgBatchRequestBuilder setUserIds(Map<String , Long> userIdList){
        // A null or empty map adds no "uids" key at all, rather than an empty array.
        if(userIdList == null || userIdList.isEmpty()) return this;
        try {
            JSONArray array = new JSONArray();
            JSONArray uidArray;
            // The array order follows the map's entry iteration order.
            Iterator<Map.Entry<String, Long>> iterator = userIdList.entrySet().iterator();
            while (iterator.hasNext()){
                uidArray = new JSONArray();
                Map.Entry<String, Long> entry = iterator.next();
                // Each key is first mapped by hupanIdToTbId and then passed through
                // Base64Util.fetchEcodeLongUserId before it goes into the pair.
                String userId = AccountUtils.hupanIdToTbId(entry.getKey());
                userId = Base64Util.fetchEcodeLongUserId(userId);
                // Unboxing a null value throws. The catch below then logs it, and "uids" is not
                // written because the put comes after the loop.
                long lastMsgId = entry.getValue();
                uidArray.add(userId);
                uidArray.add(lastMsgId);
                array.add(uidArray);
            }
            jsonObject.put("uids",array);
        }catch (Exception e){
            WxLog.e(TAG,e.getMessage());
        }
        return this;
    }

    public P2PCloudMsgBatchRequestBuilder setCount(int count){
        try {
            jsonObject.put("count", count);
        } catch (JSONException e) {
            WxLog.e(TAG,e.getMessage());
        }
        return this;
    }
}
