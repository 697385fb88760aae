package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Message manager of the message engine, one per identifier and type (as ProfileMgr is for
 * profiles). The native engine is not in this build: the manager holds the stand-in conversation
 * and message services of its account and channel, which keep their data in memory and hand what
 * is sent on to the account's Java data SDK of the channel, the store the message center reads.
 */
@Keep
public class MessageMgr {

    /**
     * The key is identifier + "#" + type.
     */
    private static Map<String, MessageMgr> mInstanceMap = new HashMap<>();

    private final ConversationService mConversationService;
    private final MessageService mMessageService;

    private MessageMgr(String identifier, String type) {
        mConversationService = new ConversationService(identifier, type);
        mMessageService = new MessageService(identifier, type, mConversationService);
    }

    public static MessageMgr getInstance(String identifier, String type) {
        synchronized (MessageMgr.class) {
            MessageMgr instance = mInstanceMap.get(identifier + "#" + type);
            if (instance == null) {
                instance = new MessageMgr(identifier, type);
                mInstanceMap.put(identifier + "#" + type, instance);
            }
            return instance;
        }
    }

    /**
     * The host gives the open points and the page size of the conversation list.
     */
    public void initMessageMgr(IMessageHost messageHost) {
        mConversationService.setMessageHost(messageHost);
        mMessageService.hearDataSDK();
    }

    public void unInitMessageMgr() {
        mConversationService.setMessageHost(null);
    }

    public ConversationService getConversationService() {
        return mConversationService;
    }

    public MessageService getMessageService() {
        return mMessageService;
    }
}
