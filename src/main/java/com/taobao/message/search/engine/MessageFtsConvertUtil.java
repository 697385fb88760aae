/*
 * Turns stored message rows into full-text search results and orders grouped results by time.
 * convertMessageFts copies conversation, sender and message fields from a MessagePO into a
 * MessageFts and records highlight entries for the keyword. Those entries can be per goods item,
 * drawn from the message's goodsExt data. Failures are logged and the partly filled object is
 * still returned. The two sort methods reorder caller-supplied lists in place by message time,
 * oldest first.
 */
package com.taobao.message.search.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageFtsConvertUtil {

    public static MessageFts convertMessageFts(MessagePO messagePO, String keyword, String identifier, boolean isNeekHeightExt) {
        MessageFts messageFts = new MessageFts();
        messageFts.setCcode(messagePO.getConvCode());

        messageFts.setConvBizType(messagePO.getConvTargetBizType());
        messageFts.setConvCvsType(messagePO.getConvTargetCvsType());
        messageFts.setConvEntityType(messagePO.getConvTargetEntityType());
        messageFts.setConvTargetId(messagePO.getConvTargetId());
        messageFts.setMessageId(messagePO.getMsgID());
        messageFts.setMessageTime(messagePO.getMsgTime());
        messageFts.setMsgType(messagePO.getMsgType());
        messageFts.setSearchText(messagePO.getSearchText());
        messageFts.setConvTargetType(messagePO.getConvTargetType());
        messageFts.setSearchTag(messagePO.getSearchTag());
        messageFts.setSenderId(messagePO.getSenderId());
        messageFts.setSenderTargetType(messagePO.getSenderType());
        messageFts.setClientId(messagePO.getClientID());
        // The identifier argument is what gets stored as the identity type.
        messageFts.setIdentityType(identifier);
        // Only message type 114 gets its raw message data copied into content; other types leave
        // content unset.
        if(messagePO.getMsgType() == 114){
            messageFts.setContent(messagePO.getMsgData());
        }
        try {
            // With the flag off, one highlight entry keyed "searchText" is made for the whole
            // search text. With it on, the goods list in the ext map decides how many entries are
            // made.
            if(isNeekHeightExt){
                //含goodsExt且不是leet消息时，直接取ext下的goodsExt
                if (messagePO.getExtInfo() != null && messagePO.getExtInfo().containsKey("goodsExt")&& messagePO.getMsgType()!= 111) {
                    // The stored goodsExt value goes through fastjson's JSON.toJSON, so a list
                    // becomes a JSONArray. A conversion failure is logged and leaves goodsExt
                    // absent.
                    Object ext = messagePO.getExtInfo().get("goodsExt");
                    if(ext != null) {
                        try {
                            messageFts.getExtMap().put("goodsExt", JSON.toJSON(ext));
                        } catch (Exception e) {
                            MessageLog.e("searchAPI", "messageFts.getExtMap():" + ext, e);
                        }
                    }
                } else if (messagePO.getMsgType()== 111){
                    //如果是Leet消息提取单个商品即可
                    try {
                        if (!TextUtils.isEmpty(messagePO.getMsgData())) {
                            // For type 111 the message data is parsed as a JSON object and reduced
                            // to a one-item list holding goodsId (from extShareId), title, picUrl
                            // and price. optString yields "" for missing keys. Parse errors are
                            // printed and no goods list is stored.
                            JSONObject jsonObject = new JSONObject(messagePO.getMsgData());
                            Map<String, String> goodsExtMap = new HashMap<>();
                            goodsExtMap.put("goodsId", "" + jsonObject.optString("extShareId"));
                            goodsExtMap.put("title", "" + jsonObject.optString("title"));
                            goodsExtMap.put("picUrl", "" + jsonObject.optString("picUrl"));
                            goodsExtMap.put("price", "" + jsonObject.optString("price"));
                            List<Map<String, String>> goodsExtList = new ArrayList<>();
                            goodsExtList.add(goodsExtMap);
                            messageFts.getExtMap().put("goodsExt", goodsExtList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The cast only works if goodsExt is a List; anything else throws
                // ClassCastException into the outer handler, which logs it and still returns
                // messageFts. With no goodsExt the list is null and no highlight is added.
                List<Map<String, String>> goodsExtList = (List<Map<String, String>>) messageFts.getExtMap().get("goodsExt");

                // A single goods item highlights the search text under the plain "searchText" key.
                if (goodsExtList != null && goodsExtList.size() == 1) {
                    messageFts.putHighLightInfo(keyword, messageFts.getSearchText(), "", "", "searchText");
                } else if (goodsExtList != null && goodsExtList.size() > 1) {
                    // With several items, those whose title lacks the keyword are removed first;
                    // items with a null title stay. goodsExtList is the list held in the ext map,
                    // so this removal also trims the stored goodsExt.
                    List<Map<String, String>> arrayList = new ArrayList<>();
                    for (int i = 0; i < goodsExtList.size(); i++) {
                        if (goodsExtList.get(i).get("title") != null &&
                                !goodsExtList.get(i).get("title").contains(keyword)) {
                            arrayList.add(goodsExtList.get(i));
                        }
                    }
                    if (arrayList.size() > 0)
                        goodsExtList.removeAll(arrayList);

                    // Each remaining item whose title contains the keyword gets a highlight keyed
                    // "searchText" plus its goodsId when more than one item remains. Example:
                    // titles "red cup", "blue cup" and "red hat" with keyword "red" leave two
                    // items, keyed "searchText"+goodsId for the first and third.
                    for (int i = 0; i < goodsExtList.size(); i++) {
                        if (goodsExtList.get(i).get("title") != null &&
                                goodsExtList.get(i).get("title").contains(keyword)) {
                            messageFts.putHighLightInfo(keyword, messageFts.getSearchText(), "", "", "searchText" +
                                    (goodsExtList.size() > 1 ? goodsExtList.get(i).get("goodsId") : ""));
                        }
                    }
                }
            }else{
                messageFts.putHighLightInfo(keyword, messageFts.getSearchText(), "", "", "searchText");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("searchAPI", "convertMessageFts is error " + e);
        }
        return messageFts;
    }

    /**
     * Returns null for a null or empty list; otherwise it sorts the given list in place and
     * returns that same list.
     */
    public static List<MessageSearchModelWap> sortMessages(List<MessageSearchModelWap> list){
        if(list == null || list.size()==0)
            return null;

        Collections.sort(list, new Comparator<MessageSearchModelWap>() {
            @Override
            public int compare(MessageSearchModelWap o1, MessageSearchModelWap o2) {
                int flag = 0;
                // Compares the time of each entry's first MessageFts, ascending: times 300, 100,
                // 200 end up as 100, 200, 300. Every entry needs a non-empty message list or
                // get(0) throws.
                if(o1.getMessageFtsList().get(0).getMessageTime() == o2.getMessageFtsList().get(0).getMessageTime())
                    flag = 0;
                else if(o1.getMessageFtsList().get(0).getMessageTime() > o2.getMessageFtsList().get(0).getMessageTime())
                    flag = 1;
                else
                    flag = -1;
                return flag;
            }
        });
        return list;
    }

    /**
     * Same contract as sortMessages, but each entry holds one MessageFts whose time is compared
     * directly, again oldest first.
     */
    public static List<GoodsSearchModelWap> sortGoodsMessages(List<GoodsSearchModelWap> list){
        if(list == null || list.size()==0)
            return null;

        Collections.sort(list, new Comparator<GoodsSearchModelWap>() {
            @Override
            public int compare(GoodsSearchModelWap o1, GoodsSearchModelWap o2) {
                int flag = 0;
                if(o1.getMessageFts().getMessageTime() == o2.getMessageFts().getMessageTime())
                    flag = 0;
                else if(o1.getMessageFts().getMessageTime() > o2.getMessageFts().getMessageTime())
                    flag = 1;
                else
                    flag = -1;
                return flag;
            }
        });
        return list;
    }

}
