/*
 * Adds a DingTalk engine bridge to the DingTalk channel's message facade. Listeners are recorded
 * both in the base facade and in a local list. After addDTalkListeners attaches, each batch of
 * added DingTalk messages is converted one by one and given to every local listener through
 * onMessageArrive.
 */
package com.taobao.message.platform.service.message;

import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.taobao.message.datasdk.facade.inter.impl.MessageServiceFacade;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DingTalk channel's message service: the message engine's service of the channel, and, once
 * the DingTalk engine runs (addDTalkListeners), the messages that arrive there are told to this
 * service's listeners.
 */
public class NewIMDTalkMessageServiceImpl extends MessageServiceFacade {

    /** the target type of a DingTalk user */
    private static final String DTALK_TARGET_TYPE = "-2";

    /**
     * Copy-on-write, so the DingTalk callback can iterate while listeners change on other threads.
     */
    private final List<MessageService.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mDTalkListening;

    public NewIMDTalkMessageServiceImpl(String identifier, String type) {
        super(identifier, type);
    }

    @Override
    public void addEventListener(MessageService.EventListener eventListener) {
        super.addEventListener(eventListener);
        // Null or already-recorded listeners are skipped, so each listener gets each batch only
        // once.
        if (eventListener != null && !mListeners.contains(eventListener)) {
            mListeners.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(MessageService.EventListener eventListener) {
        super.removeEventListener(eventListener);
        mListeners.remove(eventListener);
    }

    public synchronized void addDTalkListeners() {
        com.alibaba.wukong.im.MessageService service = IMEngine.getIMService(com.alibaba.wukong.im.MessageService.class);
        // At most one DingTalk listener is registered. A missing DingTalk service leaves the flag
        // unset, so a later call retries.
        if (mDTalkListening || service == null) {
            return;
        }
        service.addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<com.alibaba.wukong.im.Message> messages) {
                // Every message in the batch is converted in order, and none are filtered out.
                List<Message> arrived = new ArrayList<>();
                for (com.alibaba.wukong.im.Message wkMessage : messages) {
                    arrived.add(convert(wkMessage));
                }
                for (MessageService.EventListener listener : mListeners) {
                    listener.onMessageArrive(arrived);
                }
            }
        });
        mDTalkListening = true;
    }

    /**
     * The code pairs the message id, as a string, with the local id. The conversation code is the
     * DingTalk conversation id, the sender is a DingTalk-user target ("-2") of the sender id, and
     * send time and type are taken as they are.
     */
    private static Message convert(com.alibaba.wukong.im.Message wkMessage) {
        Message message = new Message();
        message.setCode(new MsgCode(String.valueOf(wkMessage.messageId()), wkMessage.localId()));
        message.setConversationCode(wkMessage.conversation().conversationId());
        message.setSender(Target.obtain(DTALK_TARGET_TYPE, String.valueOf(wkMessage.senderId())));
        message.setSendTime(wkMessage.createdAt());
        message.setMsgType(wkMessage.messageContent().type());
        // Only text content supplies a summary; any other content leaves it unset.
        if (wkMessage.messageContent() instanceof MessageContent.TextContent) {
            message.setSummary(((MessageContent.TextContent) wkMessage.messageContent()).text());
        }
        return message;
    }
}
