/*
 * Mutable state handed from one parse transformer to the next, holding conversation, target and
 * business fields for a single chat intent.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatIntentContext {
    public Conversation conversation;
    public String entityType;
    public String ccode;
    public String identifier;
    public String targetId;
    public String targetType;
    public String targetNick;
    public String bizConfigCode;
    public int bizType;
    public String dataSourceType;

    public String sceneParam;
    public MsgCode mMsgCode;
    public String contactId;
    public Profile profile;


    /**
     * A ConcurrentHashMap created per context, so it rejects null keys and values.
     */
    public Map<String, Object> contextMap;

    public ChatIntentContext(){
        contextMap = new ConcurrentHashMap<>();
    }
}
