/*
 * Supplies the extension services for one IMDTalk identity and biz type. It layers IMDTalk message
 * and conversation extension services over the base message and conversation services that
 * DataSDKEntry holds for the same pair. Only these two are built; the profile, relation, group and
 * event getters return null, so callers must check for null.
 */
package com.taobao.message.platform.service.impl;

import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.conversation.IMDTalkConversationExtServiceImpl;
import com.taobao.message.platform.service.message.IMDTalkMessageExtServiceImpl;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.service.inter.group.GroupExtService;
import com.taobao.message.service.inter.message.MessageExtService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.profile.ProfileExtService;
import com.taobao.message.service.inter.relation.RelationExtService;

public class IMDTalkExtServiceImpl implements DataSDKExtService {


    private String identity;
    private MessageExtService messageExtService;
    private ConversationExtService conversationExtService;
    private String bizType;

    /**
     * The DataSDKService for this identity and biz type must already be available from
     * DataSDKEntry, because each lookup's result is dereferenced at once. The wrappers are created
     * once here, and every getter call returns the same instances.
     */
    public IMDTalkExtServiceImpl(String identity, String bizType) {
        this.identity = identity;
        this.bizType = bizType;
        MessageService messageService = (MessageService) DataSDKEntry.get(DataSDKService.class, this.identity, bizType).getMessageService();
        messageExtService = new IMDTalkMessageExtServiceImpl(identity, bizType, messageService);
        ConversationService conversationService = (ConversationService) DataSDKEntry.get(DataSDKService.class, this.identity, bizType).getConversationService();
        conversationExtService = new IMDTalkConversationExtServiceImpl(identity, bizType, conversationService);
    }
    @Override
    public MessageExtService getMessageExtService() {
        return messageExtService;
    }

    @Override
    public ConversationExtService getConversationExtService() {
        return conversationExtService;
    }

    @Override
    public ProfileExtService getProfileExtService() {
        return null;
    }

    @Override
    public RelationExtService getRelationExtService() {
        return null;
    }

    @Override
    public GroupExtService getGroupExtService() {
        return null;
    }
    @Override
    public String getIdentifier() {
        return identity;
    }

    @Override
    public String getType() {
        return bizType;
    }

    @Override
    public EventService getEventService() {
        return null;
    }
}
