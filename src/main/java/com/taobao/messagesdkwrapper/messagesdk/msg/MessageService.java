package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

/**
 * Java side of the native message service.
 */
@Keep
public class MessageService {

    /**
     * 监听MessageService的事件接口
     */
    @Keep
    public interface EventListener {

        void onMessageArrive(List<Message> messages);

        void onMessageSend(List<SendMessageProgress> sendMessageProgresses);

        void onMessageUpdate(List<NtfMessageUpdate> messageUpdates);

        void onMessageDelete(List<NtfMessageStatusUpdate> messageStatusUpdates);

        void onMessageRevoke(List<NtfMessageStatusUpdate> messageStatusUpdates);

        void onMessageReadStatus(List<NtfMessageReadState> messageReadStates);

        void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> deleteConversationMessages);

        void onMessageDeleteByTag(List<String> tags);
    }
}
