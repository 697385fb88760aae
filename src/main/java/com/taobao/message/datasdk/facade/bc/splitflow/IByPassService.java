package com.taobao.message.datasdk.facade.bc.splitflow;

import android.os.Bundle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;

/**
 * Split flow (by-pass) of the bc channel: which service account a conversation is dispatched to,
 * kept per conversation and applied to arriving and outgoing messages.
 */
public interface IByPassService {

    void changeConversationContext(List<Message> messageList);

    void changeSendMessageReceiveTarget(SendMessageModel sendMessageModel, Conversation conversation);

    void clearConversationContext(String conversationCode);

    ConversationContext getByPassDispatchTargetContext(String conversationCode);

    EServiceContact getServiceContact(String conversationCode);

    void newChangeConversationContext(String conversationCode, String receiveTarget, String dispatchNick);

    void checkNeedByPass(Bundle bundle, String conversationCode, String dispatchNick);
}
