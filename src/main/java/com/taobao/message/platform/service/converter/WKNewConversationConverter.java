package com.taobao.message.platform.service.converter;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns DingTalk (wukong) conversations into the message engine's conversations of the DingTalk
 * channel: one-to-one conversations with the peer as a DingTalk user ("-2"), biz type 12001, as
 * WKConversationConverter does for the older data SDK.
 */
public class WKNewConversationConverter {

    /** the target type of a DingTalk user */
    private static final String DTALK_TARGET_TYPE = "-2";

    /** the channel the converted conversations belong to */
    public static String channelType = "im_dingtalk";

    public static Conversation convert(com.alibaba.wukong.im.Conversation wkConversation) {
        if (wkConversation == null) {
            return null;
        }
        ConversationIdentifier identifier = new ConversationIdentifier(
                Target.obtain(DTALK_TARGET_TYPE, String.valueOf(wkConversation.getPeerId())), "12001", "U");
        Conversation conversation = new Conversation(wkConversation.conversationId(), identifier, channelType);
        conversation.setOrderTime(wkConversation.getLastModify());
        conversation.getConversationContent().setUnReadNumber(wkConversation.unreadMessageCount());
        return conversation;
    }

    public static List<Conversation> convert(List<com.alibaba.wukong.im.Conversation> wkConversations) {
        List<Conversation> list = new ArrayList<>();
        if (wkConversations != null) {
            for (com.alibaba.wukong.im.Conversation wkConversation : wkConversations) {
                Conversation conversation = convert(wkConversation);
                if (conversation != null) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }
}
