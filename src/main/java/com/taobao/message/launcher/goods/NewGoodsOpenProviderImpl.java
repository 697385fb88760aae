/*
 * Fills in product details for chat messages as they are saved. Product share cards (type 111)
 * have their item IDs requested through the goods service, and once every request has answered,
 * each card whose title, price or picture differs from the cached goods is rewritten in one
 * batched update. Text messages (type 101) that start with http get one request per item link.
 * Each success appends an entry to the message's local goodsExt list, and after the last reply the
 * links are replaced by goods titles and stored as search text with the local ext. A map shared
 * across calls keeps an item from being requested twice for one message.
 */
package com.taobao.message.launcher.goods;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PatternsUtil;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance is bound to one identity and identity type, which select the message service that
 * receives every update written here.
 */
public class NewGoodsOpenProviderImpl implements NewMessageSaveGoodsOpenPoint {
    private static final String TAG = "GoodsOpenProviderImpl";

    /**
     * Config namespace and key read at the start of saveMessageGoodsInfo; the value decides
     * whether that method does anything at all.
     */
    private final String ORANGE_CONFIG_DATA = "mpm_data_switch";
    private static final String ORANGE_CONFIG_KEY_REQUEST_GOODS = "mpm_request_goods";


    private String mIdentity;
    private String mIdentityType;
    private IMessageServiceFacade mMessageService;
    private IGoodService mGoodsService;
    /**
     * Keys are an item ID followed by a message ID, and values are true once a request was sent.
     * Entries are only ever added, so the guard lasts as long as the provider.
     */
    private Map<String, Boolean> goodIdMap = new ConcurrentHashMap<>();

    /**
     * The goods service may be absent and is null-checked before use, but the data SDK facade for
     * this identity and type must be available, as its message service is read right away.
     */
    public NewGoodsOpenProviderImpl(String identity, String identityType) {
        mGoodsService = GlobalContainer.getInstance().get(IGoodService.class);
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        IDataSDKServiceFacade serviceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identity, identityType);
        mMessageService = serviceFacade.getMessageService();

    }

    @Override
    public void saveMessageGoodsInfo(List<Message> messageList) {
        // 根据开关决定是否请求商品接口
        String switchOn = OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DATA, ORANGE_CONFIG_KEY_REQUEST_GOODS, "0");
        // With the default "0" processing continues; only the exact value "1" makes the method
        // return before touching any message, share cards included.
        if (com.taobao.message.kit.util.TextUtils.equals(switchOn, "1")) {
            return;
        }
        //更新卡片消息
        updateShareGoodsMsgBody(messageList);
        //更新文本消息
        for (final Message message : messageList) {
            int msgType = message.getMsgType();
            // 101: 文本消息
            if (msgType != 101)
                continue;
            TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
            final String text = textMsgBody.getText();
            if (com.taobao.message.kit.util.TextUtils.isEmpty(text) || !text.startsWith("http"))
                continue;
            // A message whose local ext already holds goodsExt was enriched before and is not
            // requested again.
            if(ValueUtil.getString(message.getLocalExt(),"goodsExt")!=null){
                continue;
            }
            // Runs URL parsing on this single message before its URLs are read back with
            // getUrlsInExt.
            NewMessageExtUtil.parseTextMessageUrlContent(Arrays.asList(message));
            List<String> urls = NewMessageExtUtil.getUrlsInExt(message);
            // A missing URL list skips this message; later messages in the batch are still
            // processed.
            if(urls==null){
                continue;
            }
            final List<String> goodsUrlList = new ArrayList<>();
            final List<String> goodsItemIdList = new ArrayList<>();
            for (String url : urls) {
                // Only links recognised as item URLs are kept; any other link in the text is
                // ignored here and left in the text.
                if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(url, Env.getApplication())) {
                    String itemID = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
                    // The key is the item ID concatenated with the message ID, so each item is
                    // requested at most once per message for the life of this provider.
                    if(ValueUtil.getBoolean(goodIdMap, itemID + message.getCode().getMessageId())){
                        continue;
                    }
                    // The key is marked before the request is sent, so an item whose request fails
                    // is not requested again for this message on a later save.
                    goodIdMap.put(itemID + message.getCode().getMessageId(), true);
                    goodsUrlList.add(url);
                    goodsItemIdList.add(itemID);
                }
            }
            // goodsUrlSize is how many replies the callback waits for; with two item links, two
            // requests are sent and the update runs on the second reply.
            final int goodsUrlSize = goodsUrlList.size();
            // When no item links are left to request, this message is skipped and the loop moves
            // on to the next one.
            if(goodsUrlSize<=0){
                continue;
            }
            // The counter, result list and callback are created per message, so replies for
            // different messages never mix; successes and errors both count.
            final AtomicInteger mAtomicInteger = new AtomicInteger(0);
            final List<Goods> goodsList = new ArrayList<>();
            RequestCallback requestCallback = new RequestCallback() {
                @Override
                public void onSuccess(Object... result) {
                    mAtomicInteger.addAndGet(1);
                    if(result!=null){
                        // Only the first result element is used, cast to Goods.
                        Goods goods = (Goods)result[0];
                        goodsList.add(goods);
                        Map<String, String> map = new HashMap<>();
                        map.put("goodsId", goods.id);
                        map.put("title", goods.title);
                        map.put("picUrl", goods.pic_url);
                        map.put("price", goods.price);
                        map.put("sellCount", goods.sellCount);
                        map.put("shopName", goods.shopName);
                        // Reading the current list from the local ext lets several replies for one
                        // message append to the same list; a null list starts a new one.
                        List<Map<String, String>> goodsExt = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
                        if(goodsExt==null){
                            goodsExt = new ArrayList<>();
                        }

                        boolean b = true;
                        if(goodsExt.size()>0){
                            for(int i=0;i<goodsExt.size();i++){
                                Map<String,String> extMap = goodsExt.get(i);
                                // The entry is added only when no existing entry's goodId value
                                // equals this goods id.
                                if(com.taobao.message.kit.util.TextUtils.equals(extMap.get("goodId"),goods.id)){
                                    b = false;
                                    break;
                                }
                            }
                        }
                        if(b) {
                            goodsExt.add(map);
                            message.getLocalExt().put("goodsExt",goodsExt);
                        }

                    }

                    // After the last reply the text and search data are written once, using
                    // whatever goods arrived.
                    if(mAtomicInteger.get()>=goodsUrlSize){
                        updateMessageGoodsInfo(message,goodsList,goodsUrlList);
                    }

                }

                @Override
                public void onError(int code, String info) {
                    MessageLog.e(TAG,"RequestCallback is error  code " + code+" info "+info);
                    mAtomicInteger.addAndGet(1);
                    if(mAtomicInteger.get()>=goodsUrlSize){
                        // When the last reply is an error, the update is written only if more than
                        // one link was requested, so a single failed link writes nothing.
                        if(goodsUrlList.size()>1) {
                            updateMessageGoodsInfo(message, goodsList, goodsUrlList);
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            };

            for(String itemID : goodsItemIdList) {
                // Duplicate and already requested items were filtered out above, so one request is
                // sent per entry of goodsUrlList.
                if(mGoodsService != null) {
                    // With a null goods service no request is sent, the callback never fires and
                    // the message is not updated, while its keys stay marked in goodIdMap.
                    mGoodsService.listGoods(itemID, requestCallback);
                }
            }
        }

    }

    /**
     * Collects the item IDs of every type 111 card in the batch, requests each through the goods
     * service and, after the last reply, rebuilds the cards from the goods cache in one update
     * call. One callback is shared by all requests and its counter starts at the number of IDs, so
     * a repeated ID is requested and counted once per card.
     */
    private void updateShareGoodsMsgBody(final List<Message> messageList){
        List<String> needRequestIds = new ArrayList<>();
        for (Message message : messageList) {
            int msgType = message.getMsgType();
            // 111: 商品分享卡片消息
            if (msgType != 111)
                continue;
            ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody(message.getOriginalData());
            String itemId = msgBody.getItemId();
            needRequestIds.add(itemId);
        }
        if(needRequestIds.size()>0){
            final AtomicInteger goodsCount = new AtomicInteger(needRequestIds.size());
            RequestCallback requestCallback = new RequestCallback() {
                // Goods are read only from the cache, not from the callback results, so replies of
                // either kind just signal completion; a card with no cached goods keeps its own
                // values.
                private void updateMessage(){
                    List<MessageUpdateData> list = new ArrayList<>();
                    for (Message message : messageList) {
                        int msgType = message.getMsgType();
                        if (msgType != 111)
                            continue;
                        ShareGoodsMsgBody msgBody = new ShareGoodsMsgBody(message.getOriginalData());
                        IGoodService goodService = GlobalContainer.getInstance().get(IGoodService.class);
                        Goods goods = null;
                        if (goodService != null) {
                            goods = goodService.listGoodsFromCache(msgBody.getItemId());
                        }
                        String newTitle = msgBody.getTitle();
                        String newPrice = msgBody.getPrice();
                        String newPicUrl = msgBody.getPicUrl();
                        if (goods != null) {
                            // Each field falls back to the card's own value when the goods field
                            // is empty.
                            newTitle = !com.taobao.message.kit.util.TextUtils.isEmpty(goods.title) ? goods.title : msgBody.getTitle();
                            newPrice = !com.taobao.message.kit.util.TextUtils.isEmpty(goods.price) ? goods.price : msgBody.getPrice();
                            newPicUrl = !com.taobao.message.kit.util.TextUtils.isEmpty(goods.pic_url) ? goods.pic_url : msgBody.getPicUrl();
                            // The footer text is set on the body but is not part of the change
                            // test below, so a new sell count alone does not trigger an update.
                            if (!com.taobao.message.kit.util.TextUtils.isEmpty(goods.sellCount)) {
                                msgBody.setFooterRightText("月销 " + goods.sellCount);
                            }
                        }
                        boolean isUpdated = false;
                        // isUpdated is true when any of title, price or picture differs from the
                        // card's current value.
                        isUpdated = !(com.taobao.message.kit.util.TextUtils.equals(newTitle, msgBody.getTitle()) && com.taobao.message.kit.util.TextUtils.equals(newPrice, msgBody.getPrice())
                                && com.taobao.message.kit.util.TextUtils.equals(newPicUrl, msgBody.getPicUrl()));

                        if (isUpdated) {
                            msgBody.setTitle(newTitle);
                            msgBody.setPrice(newPrice);
                            msgBody.setPicUrl(newPicUrl);
                            //更新该条消息
                            Map<String, Object> updateMap = new HashMap<>();
                            // The whole body is serialized with fastjson and stored under msgData,
                            // replacing the card's data.
                            updateMap.put("msgData", JSON.toJSONString(msgBody));
                            MessageUpdateData messageUpdateData = new MessageUpdateData();
                            messageUpdateData.setUpdate(updateMap);
                            messageUpdateData.setConversationCode(message.getConversationCode());
                            messageUpdateData.setCode(message.getCode());
                            list.add(messageUpdateData);
                        }
                    }
                    // The update call runs only when the list built above holds changed cards.
                    if(list.size()>0){
                        mMessageService.updateMessage(list, null, new DataCallback<List<MessageUpdateData>>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onData(List<MessageUpdateData> data) {

                            }

                            @Override
                            public void onError(String code, String info, Object extra) {
                                MessageLog.e(TAG,"updateMessage error "+code+" "+info+" "+extra);
                            }
                        });
                    }

                }

                @Override
                public void onSuccess(Object... result) {
                    // Successes and errors both decrement, and only the call that brings the count
                    // to zero runs the update; three IDs give one update after the third reply.
                    int i = goodsCount.decrementAndGet();
                    if (i == 0) {
                       updateMessage();
                    }
                }

                @Override
                public void onError(int code, String info) {
                    int i = goodsCount.decrementAndGet();
                    if (i == 0){
                        updateMessage();
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            };

            for (String item : needRequestIds) {
                // With a null goods service no request is sent, the count never reaches zero and
                // no card is updated.
                if (mGoodsService != null) {
                    mGoodsService.listGoods(item, requestCallback);
                }
            }
        }
    }


    @Override
    public void updateMessageGoodsInfo(final Message message, final List<Goods> goodsList, List<String> urlList) {

        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData());
        String text = textMsgBody.getText();


        if (!com.taobao.message.kit.util.TextUtils.isEmpty(text)) {
            for (String url : urlList) {
                for (Goods goods : goodsList) {
                    // A match on id substring means every goods whose id appears in the URL
                    // triggers a replacement; once a URL is replaced, later goods no longer find
                    // it in the text.
                    if(url!=null&&goods!=null&&url.contains(goods.id)){
                        text = text.replace(url, goods.title);
                    }
                }
            }

        }

        Map<String, Object> update = new HashMap<>();
        update.put("searchTag", "Goods");
        update.put("searchText", text);
        update.put("localExt", message.getLocalExt());
        MessageUpdateData messageUpdateData = new MessageUpdateData();
        messageUpdateData.setUpdate(update);
        messageUpdateData.setCode(message.getCode());
        messageUpdateData.setConversationCode(message.getConversationCode());
        List<MessageUpdateData> list = Arrays.asList(messageUpdateData);

        mMessageService.updateMessage(list, null, new DataCallback<List<MessageUpdateData>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onData(List<MessageUpdateData> data) {
                MessageLog.e(TAG, " update message  ondata " + data);
            }

            @Override
            public void onError(String code, String info, Object extra) {
                MessageLog.e(TAG, " update message error " + code + " " + info + " " + extra);

            }
        });

    }

    /**
     * Finds web URLs in the text with the shared pattern, splits matches that contain http into
     * http-prefixed parts, then drops entries matched by email addresses in the same text.
     */
    private List<String> syncGetUrlsInTextContent(String text){
        Pattern pattern = PatternsUtil.getWebUrlPattern();
        Matcher matcher = pattern.matcher(text);
        List<String> urlList = new ArrayList<>();
        while (matcher.find()) {
            String url = matcher.group();
            String[] split = url.split("http");
            if(split.length>1){
                //"http链接 http链接"同样会被识别成为一个，需要断开
                for(String urlPart : split){
                    if(!TextUtils.isEmpty(urlPart.trim())){
                        urlList.add("http"+urlPart);
                    }
                }
                continue;
            }
            if(!TextUtils.isEmpty(url))
                urlList.add(url);
        }
        //排除email
        Pattern emailPattern = PatternsUtil.getEmailPattern();
        Matcher emailMatcher = emailPattern.matcher(text);
        // 下标在多个email之间不会重置
        int i =0;
        while (emailMatcher.find()) {
            String email = emailMatcher.group();
            for(String item : urlList){
                if(email.endsWith(item)){
                    break;
                }
                i++;
            }
            urlList.remove(i);
        }

        return urlList;
    }

}
