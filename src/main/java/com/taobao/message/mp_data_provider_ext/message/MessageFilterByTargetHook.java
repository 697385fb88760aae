/*
 * Data provider hook that keeps only the messages belonging to the conversation it was built for.
 * Each page is copied into a new list holding just the messages whose conversation identifier
 * equals the stored one, and every message dropped along the way is logged as an error with its
 * identifier serialized by fastjson.
 */
package com.taobao.message.mp_data_provider_ext.message;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.dataprovider.list_data_provider.CallContext;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 数据过滤
 */

public class MessageFilterByTargetHook implements IDataProviderHook<Message> {

    private static final String TAG = "MessageFilterByTargetHook";

    private ConversationIdentifier convIdentifier;

    public MessageFilterByTargetHook(ConversationIdentifier conversationIdentifier) {
        convIdentifier = conversationIdentifier;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> list, CallContext context) {
        // A fresh list is always returned, so the caller's list is never modified.
        List<Message> msgs = new ArrayList<>();
        // A missing identifier or a null or empty page yields an empty list rather than null.
        if (convIdentifier == null || list == null || list.isEmpty()) {
            MessageLog.e(TAG, "convId = " + JSON.toJSONString(convIdentifier)+", list = "+list);
            return msgs;
        }

        for (Message item:list) {
            // Example: with the hook built for conversation X, a page [X, Y, null, X] returns both
            // X messages and logs the Y message and the null one.
            if(item != null && convIdentifier.equals(item.getConversationIdentifier())){
                msgs.add(item);
            }else{
                MessageLog.e(TAG, "convId = " + JSON.toJSONString(convIdentifier)+", item.id = "+(item == null?"item is null ":JSON.toJSONString(item.getConversationIdentifier())));
            }
        }
        return msgs;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }
}
