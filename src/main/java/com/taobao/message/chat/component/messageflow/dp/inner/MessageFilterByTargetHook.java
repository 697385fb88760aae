/*
 * Drops messages whose conversation code differs from the code of the conversation given at
 * construction, before the data provider handles a batch. Only the pre-handle hook does work: the
 * post-handle hook returns null, and onStart and onStop do nothing.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;

/***
 * 消息过滤hook
 */
@Deprecated
public class MessageFilterByTargetHook implements IDataProviderHook<Message> {
    private Conversation conversation;
    private static final String TAG = "MessageFilterByTargetHook";
    public MessageFilterByTargetHook(Conversation conversation){
        this.conversation = conversation;
    }

    @Override
    public List<Message> hookBeforeDataHandle(List<Message> messageList, CallContext callContext) {
        // A null conversation, a null list or an empty list produces a log entry and a new empty
        // list, never null.
        List<Message> filteredList = new ArrayList<>();
        if(conversation == null || messageList == null || messageList.isEmpty()){
            MessageLog.e(TAG,"convId = "+ JSON.toJSONString(conversation)+", list = "+messageList);
            return filteredList;
        }
        for (Message messageDO : messageList) {
            // equals is called on the conversation's code, so a message with a null code does not
            // match and is dropped. Null entries and mismatches are logged and skipped.
            if (messageDO != null && conversation.getConversationCode().equals(messageDO.getConversationCode())) {
                filteredList.add(messageDO);
            } else {
                MessageLog.e(TAG, "convId = "+ JSON.toJSONString(conversation) + ", item.id = " + (messageDO == null ? "item is null " : JSON.toJSONString(messageDO.getConversationCode())));
            }
        }

        // Messages that pass keep their input order.
        return filteredList;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
        return null;
    }

    @Override
    public void onStart() {
		
    }

    @Override
    public void onStop() {
		
    }
}
