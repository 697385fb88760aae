/*
 * Handles the result of the activity started with request code 2001. It reads a JSON array of
 * goods cards from the returned intent and turns each card into a text message whose text is the
 * card's action URL. Each message also carries a "goodsExt" entry that describes the goods. All
 * the messages are sent in one batch through the message service for this feature's identity and
 * data source, to the conversation built from the inherited target, conversation type, business
 * type and entity type fields.
 */
package com.taobao.message.chatbiz.feature.bc;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.tao.msgcenter.GoodCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ExportExtension
public class OnUrlGoodsResultFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.onUrlGoodsResult";

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Only request code 2001 is handled here; every other event has already gone to the
        // superclass above.
        if(equalsActivityResult(event, 2001)) {
            Intent intent = (Intent)event.object;
            if(intent == null) {
                return;
            }
            Serializable result = intent.getSerializableExtra("msg_return_share_good_card");
            // A missing extra gives null and fails this check, as does any non-string value, so
            // nothing is sent.
            if(result instanceof String) {
                List<GoodCard> goodCardList = JSON.parseArray((String)result, GoodCard.class);
                if(goodCardList == null) {
                    return;
                }
                // The message service is looked up fresh on each result, keyed by the current
                // identity and data source.
                MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mDataSource).getMessageService();
                if(messageService == null) {
                    return;
                }
                // There is one message per card. An empty JSON array still reaches sendMessage,
                // with an empty list.
                List<Message> messageList = new ArrayList<>(goodCardList.size());
                for(GoodCard goodCard : goodCardList) {
                    Message message = MessageBuilder.createTextMessage(new TextParam(goodCard.getActionUrl()), ConversationIdentifier.obtain(mTarget,mCvsType,mBizType,mEntityType));
                    messageList.add(message);
                    Map<String,Object> goodsInfo = new HashMap<>();
                    goodsInfo.put("goodsId", goodCard.getId());
                    goodsInfo.put("title", goodCard.getTitle());
                    goodsInfo.put("picUrl", goodCard.getPicUrl());
                    goodsInfo.put("price", goodCard.getPrice());
                    // The card supplies no sales count here, so this key is always the empty
                    // string.
                    goodsInfo.put("sellCount", "");
                    goodsInfo.put("shopName", goodCard.getShopName());
                    if(message.getExtInfo() == null) {
                        message.setExtInfo(new HashMap<String, Object>());
                    }
                    // Ext info may already hold a "goodsExt" list, and the new entry is appended
                    // to it. The put below stores a newly created list back into ext info.
                    List<Map<String,Object>> goodsExtList = (List<Map<String, Object>>) message.getExtInfo().get("goodsExt");
                    if(goodsExtList == null) {
                        goodsExtList = new ArrayList<>();
                    }
                    goodsExtList.add(goodsInfo);
                    message.getExtInfo().put("goodsExt", goodsExtList);
                }
                messageService.sendMessage(messageList, null,null);
            }
        }
    }
    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
