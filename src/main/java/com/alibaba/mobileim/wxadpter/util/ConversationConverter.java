/*
 * Converts a legacy recent-conversation record into the Conversation model. The long contact id
 * serves as the target id, with target type "3", and as the conversation code. The entity type is
 * "G" for tribes and "U" otherwise. Display name, unread count and a summary of the latest message
 * go into the content, which is also stored as JSON. The version and unread timestamp go into
 * extInfo, and position marks pinned conversations.
 */
package com.alibaba.mobileim.wxadpter.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.conversation.base.IRecentConversation;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MessageSummary;

import java.util.HashMap;
import java.util.Map;

public class ConversationConverter {

    public static Conversation convertToRippleConversation(IRecentConversation conversation, long version) {
        Conversation rippleConversation=new Conversation();
        rippleConversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", conversation.getLongContactId()),
                conversation.isTribe()?"G":"U"));
        ConversationCode conversationCode=new ConversationCode(conversation.getLongContactId());
        conversationCode.setCode(conversation.getLongContactId());
        rippleConversation.setConvCode(conversationCode);

        ConversationContent conversationContent=new ConversationContent();
        if(conversation.isTribe()) {
            // The display name drops a fixed prefix: 5 characters for tribe ids and 8 for others.
            // For example, "abcdefghij" as a non-tribe id yields "ij". Ids shorter than the prefix
            // throw StringIndexOutOfBoundsException.
            conversationContent.setConvName(conversation.getLongContactId().substring(5));
        }else {
            conversationContent.setConvName(conversation.getLongContactId().substring(8));
        }
        conversationContent.setUnReadNumber(conversation.getUnreadCount());
        MessageSummary messageSummary=new MessageSummary();
        if(conversation.getLatestMsg()!=null) {
            messageSummary.setContent(conversation.getLatestMsg().getContent());
            messageSummary.setSenderTarget(Target.obtain(conversation.getLatestMsg().getAuthorId()));
            // Uses the millisecond time when it is non-zero, otherwise converts seconds. For
            // example, a time of 1,700,000,000 s becomes 1,700,000,000,000 ms.
            messageSummary.setMessageTime(conversation.getLatestMsg().getMillisecondTime()==0 ? conversation.getLatestMsg().getTime()*1000L : conversation.getLatestMsg().getMillisecondTime());
        }else {
            // With no latest message, the summary has empty content, a null sender, and the
            // conversation's latest-message time in seconds times 1000.
            messageSummary.setContent("");
            messageSummary.setSenderTarget(null);
            messageSummary.setMessageTime(conversation.getLatestMsgTime()*1000L);
        }
        conversationContent.setMsgSummary(messageSummary);
        rippleConversation.setConvContent(conversationContent);
        // The JSON snapshot is taken after the summary is attached; later changes to
        // conversationContent are not reflected in it.
        String conversationStr=JSON.toJSONString(conversationContent);
        rippleConversation.setConversationData(conversationStr);
        // modifyTime always comes from the conversation's second-based time, not from the
        // message's millisecond time.
        rippleConversation.setModifyTime(conversation.getLatestMsgTime()*1000L);
        Map<String,Object> extInfo=new HashMap<String,Object>(2);
        extInfo.put("version", version);
        extInfo.put("unreadTimestamp", conversation.getUnreadTimeStamp());
        // Pinned conversations get position 1 and all others get 0.
        rippleConversation.setPosition(conversation.isTop()?1:0);
        rippleConversation.setExtInfo(extInfo);
        return rippleConversation;
    }

}
