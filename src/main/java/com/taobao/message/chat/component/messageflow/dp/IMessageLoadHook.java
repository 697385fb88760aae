/*
 * Hook around message loading. customCursor may replace the paging cursor, based on the messages
 * already loaded. loadMessageAfter gets the load context and reports completion through
 * IMessageResPreLoadCallBack.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageLoadHook {
    Message customCursor(Conversation conversation, Message cursor, List<Message> existMessageList);

    void loadMessageAfter(Conversation conversation, Map<String, Object> params, Message cursor, List<Message> existMessageList, IMessageResPreLoadCallBack iMessageResPreLoadCallBack);
}
