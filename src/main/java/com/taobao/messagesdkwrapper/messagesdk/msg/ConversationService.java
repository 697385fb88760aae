package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

/**
 * Java side of the native conversation service.
 */
@Keep
public class ConversationService {

    /**
     * 监听ConversationService的事件接口
     */
    @Keep
    public interface EventListener {

        void onConversationCreate(List<Conversation> conversations);

        void onConversationUpdate(List<NtfConversationUpdate> conversationUpdates);
    }
}
