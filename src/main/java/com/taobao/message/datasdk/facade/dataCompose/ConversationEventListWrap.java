package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;

/**
 * The one listener the conversation facade registers on the service for all its data-compose
 * listeners: each notice goes on to every listener of the list it was given (the facade's own
 * list, so listeners added later hear of it too); after unInit nothing is passed on.
 */
public class ConversationEventListWrap implements ConversationService.EventListener, IDataSDKLifecycle {

    private final List<ConversationService.EventListener> delegates;
    private volatile boolean stopped;

    public ConversationEventListWrap(List<ConversationService.EventListener> delegates, String identifier, String channelType) {
        this.delegates = delegates;
    }

    @Override
    public void onConversationCreate(List<Conversation> conversations) {
        if (stopped) {
            return;
        }
        for (ConversationService.EventListener listener : delegates) {
            listener.onConversationCreate(conversations);
        }
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> conversationUpdates) {
        if (stopped) {
            return;
        }
        for (ConversationService.EventListener listener : delegates) {
            listener.onConversationUpdate(conversationUpdates);
        }
    }

    @Override
    public void init() {
        stopped = false;
    }

    @Override
    public void unInit() {
        stopped = true;
    }
}
