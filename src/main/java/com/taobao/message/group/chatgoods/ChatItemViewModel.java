/*
 * Holds the observable list that a chat goods screen shows, and fills it in two steps.
 * itemRefreshCmd loads shared-item messages through the store and, for the weex caller, keeps only
 * those older than FILTER_TIME. It then groups them by send day and replaces the list with day
 * headers, each followed by that day's items. likeRefreshCmd collects the message ids of the items
 * already in the list, asks the store for their like counts and writes each count into its
 * matching item. Because likeRefreshCmd works on whatever itemRefreshCmd last stored, it must run
 * after it.
 */
package com.taobao.message.group.chatgoods;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.text.TextUtils;

import com.taobao.message.group.model.AlphaListDataObject;
import com.taobao.message.group.model.ChatGoodsDataObject;
import com.taobao.message.group.model.ShareMessageVO;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatItemViewModel {
    private static final String TAG = "ChatItemViewModel";
    private IChatItemStore chatItemStore;

    /**
     * A mixed list of AlphaListDataObject day headers and ChatGoodsDataObject items. The same
     * instance is handed to callbacks, so it is cleared and refilled in place, never replaced.
     */
    private ObservableList<Object> chatGoods;

    public ChatItemViewModel(){
        chatItemStore = new ChatItemStore();
        chatGoods = new ObservableArrayList<>();
    }

    public ObservableList<Object> getChatGoods() {
        return chatGoods;
    }

    public void itemRefreshCmd(final Param param, final DataCallback callback){
        chatItemStore.getShareMsgs(param.userId, param.mTargetId, new DataCallback<List<ShareMessageVO>>() {
            @Override
            public void onData(List<ShareMessageVO> data) {
                List<ShareMessageVO> result = data;
                // Only an exact "weex" value triggers the filter; a null, empty or other value
                // keeps every message.
                if(!TextUtils.isEmpty(param.from) && "weex".equals(param.from)){
                    //来自weex时，只保留FILTER_TIME之前发送的消息
                    result = filterMsg(data);
                }
                List<Object> chatGoodsData = buildDataWithSendTime(result);
                // Clearing and refilling in place lets any binding that observes this list see the
                // new contents.
                chatGoods.clear();
                chatGoods.addAll(chatGoodsData);
                callback.onData(chatGoods);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errCode, String msg, Object data) {
                callback.onError(errCode, msg, data);
            }
        });

    }

    public void likeRefreshCmd(String groupId, final DataCallback callback){
        // With nothing loaded there are no ids to ask about, so no request is sent and the caller
        // receives only onComplete.
        boolean isEmpty = chatGoods.isEmpty();
        if(isEmpty){
            callback.onComplete();
            return;
        }
        ArrayList<String> msgIdList = new ArrayList<>();
        // Day headers are skipped, because only item objects carry a message id.
        for(Object object : chatGoods){
            if(object instanceof ChatGoodsDataObject){
                msgIdList.add(((ChatGoodsDataObject)object).getMsgId());
            }
        }

        chatItemStore.getItemsLikeCount(msgIdList, new DataCallback<Map<String, LikeItem>>() {
            @Override
            public void onData(Map<String, LikeItem> data) {
                for(Object object : chatGoods){
                    if(object instanceof ChatGoodsDataObject){
                        ChatGoodsDataObject chatGoodsDataObject = (ChatGoodsDataObject) object;
                        // Items with no entry in the response keep their old like count.
                        // callback.onData fires once for each matched item, and each time it
                        // passes the whole list.
                        if(data.containsKey(chatGoodsDataObject.getMsgId())){
                            chatGoodsDataObject.setLikeCount(data.get(chatGoodsDataObject.getMsgId()).getLikeCount());
                            callback.onData(chatGoods);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errCode, String msg, Object data) {
                callback.onError(errCode, msg, data);
            }
        });
    }

    private List<Object> buildDataWithSendTime(List<ShareMessageVO> data){
        List<Object> chatGoodsData = new ArrayList<>();
        if(data == null || data.isEmpty()){
            return chatGoodsData;
        }
        //按照时间分组
        LinkedHashMap<String, List<ChatGoodsDataObject>> map = new LinkedHashMap<>();
        // The LinkedHashMap keeps days in the order in which their first message appears, not in
        // date order. For example, messages from days A, B and A give header A with two items,
        // then header B with one.
        for(ShareMessageVO shareMessageVO:data){
            if(shareMessageVO == null){
                continue;
            }
            // The day key drops the time of day, so two messages sent at different hours on the
            // same local day share one header.
            String day = detailDay.format(new Date(shareMessageVO.sendTime));
            if(map.get(day) == null){
                map.put(day, new ArrayList<ChatGoodsDataObject>());
            }
            ChatGoodsDataObject chatGoodsDataObject = new ChatGoodsDataObject();
            chatGoodsDataObject.setMsgId(shareMessageVO.msgID)
                    .setImgUrl(shareMessageVO.picUrl);
            chatGoodsDataObject.setActionUrl(shareMessageVO.actionUrl)
                    .setTitle(shareMessageVO.title);
            chatGoodsDataObject.setPrice(shareMessageVO.price);
            map.get(day).add(chatGoodsDataObject);
        }
        for(final String key : map.keySet()){
            List<ChatGoodsDataObject> value = map.get(key);
            if(value != null && !value.isEmpty()){
                // This anonymous subclass sets the header text to the day string in its instance
                // initializer.
                AlphaListDataObject groupDataObject = new AlphaListDataObject(){
                    {setAlphaContent(key);}
                };
                chatGoodsData.add(groupDataObject);
                chatGoodsData.addAll(value);
            }
        }
        return chatGoodsData;
    }

    private List<ShareMessageVO> filterMsg(List<ShareMessageVO> data) {
        List<ShareMessageVO> result = new ArrayList<>();
        if(data == null || data.size() == 0){
            return result;
        }
        for(ShareMessageVO shareMessageVO : data){
            // The comparison is strict, so a message sent exactly at FILTER_TIME is dropped.
            if(shareMessageVO.sendTime < FILTER_TIME){
                result.add(shareMessageVO);
            }
        }
        return result;
    }

    /**
     * A static formatter shared by every instance, used by buildDataWithSendTime to build the day
     * key.
     */
    private static SimpleDateFormat detailDay = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * A cut-off in epoch milliseconds that filterMsg compares against sendTime.
     */
    public static final Long FILTER_TIME = 1508774400000L;

    /**
     * Carries the inputs of itemRefreshCmd: userId is passed to the store, mTargetId selects the
     * conversation, and from decides whether filterMsg runs.
     */
    public static class Param {
        String userId;
        String mTargetId;
        String from;
        public Param(String userId, String mTargetId, String from) {
            this.userId = userId;
            this.mTargetId = mTargetId;
            this.from = from;
        }
    }
}
