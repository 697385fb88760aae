package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;

import java.util.List;

/**
 * Hands an event posted to the conversation facade to those of its listeners that take events
 * (such as ConversationCacheManager).
 */
public class ConvWrapperEventListener implements EventListener {

    private final List<ConversationService.EventListener> listeners;

    public ConvWrapperEventListener(List<ConversationService.EventListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onEvent(Event<?> event) {
        for (ConversationService.EventListener listener : listeners) {
            if (listener instanceof EventListener) {
                ((EventListener) listener).onEvent(event);
            }
        }
    }
}
