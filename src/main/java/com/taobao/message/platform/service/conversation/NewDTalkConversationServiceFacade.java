/*
 * Adds a DingTalk engine bridge to the DingTalk channel's conversation facade. Listeners are
 * recorded both in the base facade and in a local list. Once addDTalkListeners has attached, each
 * batch of added DingTalk conversations is converted and passed to the local listeners as created.
 */
package com.taobao.message.platform.service.conversation;

import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.message.datasdk.facade.inter.impl.ConversationServiceFacade;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.service.converter.WKNewConversationConverter;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DingTalk channel's conversation service: the message engine's service of the channel, and,
 * once the DingTalk engine runs (addDTalkListeners), the conversations it adds are told to this
 * service's listeners as created.
 */
public class NewDTalkConversationServiceFacade extends ConversationServiceFacade {

    private static final String TAG = "NewDTalkConversationServiceFacade";

    /**
     * Copy-on-write, so the DingTalk callback can iterate while listeners are added or removed on
     * other threads.
     */
    private final List<ConversationService.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mDTalkListening;

    public NewDTalkConversationServiceFacade(String identifier, String type) {
        super(identifier, type);
    }

    /**
     * Null and already-recorded listeners stay out of the local list, so each listener gets one
     * create call per batch.
     */
    @Override
    public synchronized void addEventListener(ConversationService.EventListener listener) {
        super.addEventListener(listener);
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeEventListener(ConversationService.EventListener listener) {
        super.removeEventListener(listener);
        mListeners.remove(listener);
    }

    public synchronized void addDTalkListeners() {
        com.alibaba.wukong.im.ConversationService service = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
        // Returning when already attached registers at most one DingTalk listener. If the DingTalk
        // service is not available yet, the flag stays false and a later call tries again.
        if (mDTalkListening || service == null) {
            return;
        }
        service.addConversationListener(new ConversationListener() {
            @Override
            public void onAdded(List<com.alibaba.wukong.im.Conversation> conversations) {
                // The converter skips null entries, so the list passed on can be shorter than the
                // batch.
                List<Conversation> created = WKNewConversationConverter.convert(conversations);
                MessageLog.e(TAG, "dingtalk conversations added " + created.size());
                for (ConversationService.EventListener listener : mListeners) {
                    listener.onConversationCreate(created);
                }
            }
        });
        mDTalkListening = true;
    }
}
