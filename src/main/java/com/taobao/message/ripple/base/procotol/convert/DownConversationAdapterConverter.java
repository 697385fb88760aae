/*
 * Builds a Conversation from a conversation JSON string: convert parses it into ConversationBody
 * with fastjson, and conversationBodyToConversation fills a ConversationContent with title, head
 * image, last-message summary and counters, then sets identity, settings and ext data on the
 * Conversation. Failures rethrow in debug builds and give null otherwise.
 */
package com.taobao.message.ripple.base.procotol.convert;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ripple.base.procotol.body.ConversationBody;
import com.taobao.message.ripple.base.util.FixBizTypeHelper;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: <br>
 * 会话协议转换为会话数据结构的转换类 <br>
 */

public class DownConversationAdapterConverter {


    public static Conversation convert(String conversationBody) {
        try {
            return conversationBodyToConversation(JSON.parseObject(conversationBody, ConversationBody.class));
        } catch (Exception e) {
            if (Env.isDebug()) {
                throw e;
            }
            return null;
        }
    }

    private static Conversation conversationBodyToConversation(ConversationBody body) {
        if (body == null) {
            return null;
        }
        Conversation conversation = new Conversation();
        // typeData is read here and below without a null check; a body lacking it throws, which
        // convert turns into null outside debug builds.
        conversation.setConvCode(new ConversationCode(body.typeData.conversationId));

        //conversationContent
        ConversationContent content = new ConversationContent();
        content.setConvName(body.getTitle());
        content.setHeadUrl(body.getHeadUrl());
        MessageSummary ms = new MessageSummary();
        ms.setContent(body.getContent());
        ms.setSenderTarget(Target.obtain(body.getLastMessageSenderType(), body.getLastMessageSenderId()));
        ms.setMessageTime(body.getLastMessageTime());
        ms.setCode(MsgCode.obtain(body.getLastMessageId(), null));
        //填充默认值
        ms.setDeleteStatus(0);
        ms.setSendStatus(12);
        ms.setReadStatus(1);
        content.setMsgSummary(ms);
        // -1 marks an unset count and is stored as 0, so -1 gives 0 while 3 stays 3; remindType,
        // position and status below follow the same rule.
        content.setUnReadNumber(body.getNonReadNumber() == -1 ? 0 : body.getNonReadNumber());
        content.setOffsetTime(body.getOffsetTime());

        conversation.setConvContent(content);

        //remindType;position;status
        if(body.typeData.remindType == -1){
            conversation.setRemindType(0);
        }else{
            conversation.setRemindType(body.typeData.remindType);
        }
        if(body.typeData.position == -1){
            conversation.setPosition(0);
        }else{
            conversation.setPosition(body.typeData.position);
        }
        // Serialized only after content is complete, so the stored JSON includes the summary,
        // unread count and offset time.
        conversation.setConversationData(JSON.toJSONString(content));
        if(body.typeData.status == -1){
            conversation.setStatus(0);
        }else{
            conversation.setStatus(body.typeData.status);
        }

        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain(body.typeData.target.targetType, body.typeData.target.targetId),
                body.typeData.cvsType, body.typeData.bizType,body.typeData.entityType));
        conversation.setModifyTime(body.typeData.modifyTime);
        // A copy, so later edits to the conversation's ext leave the parsed body's map alone; null
        // becomes an empty map below so mapMerge gets a non-null base.
        conversation.setExtInfo(body.typeData.ext != null ? new HashMap<>(body.typeData.ext) : null);
        if (conversation.getExtInfo() == null) {
            conversation.setExtInfo(new HashMap<>());
        }

        Map extraDatas = body.getExtraSessionData();
        if (extraDatas != null) {
            conversation.setExtInfo(CollectionUtil.mapMerge(conversation.getExtInfo(), extraDatas));
        }
        // The helper runs after ext is merged, so it also sees the extra session data.
        return FixBizTypeHelper.fixConversationBizTypeByExt(conversation);
    }
}
