/*
 * Supplies the base IM extension services for one identity and biz type. The message and
 * conversation extension services wrap the message and conversation services that DataSDKEntry
 * holds for the same pair, and an event service is created alongside them. All are built once in
 * the constructor and returned unchanged by the getters.
 */
package com.taobao.message.platform.service.impl;

import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.service.base.conversation.IMConversationExtServiceImpl;
import com.taobao.message.service.base.event.ImEventService;
import com.taobao.message.service.base.message.IMMessageExtServiceImpl;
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

public class IMServiceExtImpl implements DataSDKExtService{

    private String mIdentity;
    private MessageExtService mIMMessageExtService;
    /**
     * The relation, profile and group extension fields are not assigned in this class, so their
     * getters return null.
     */
    private RelationExtService mIMRelationExtService;
    private ProfileExtService mIMProfileExtService;
    private GroupExtService mGroupExtService;
    private String mBizType;
    private ConversationExtService mIMConversationExtService;
    private EventService mEventService;

    /**
     * The DataSDKService for this pair must be registered with DataSDKEntry before construction,
     * because both lookups are dereferenced at once. Unlike IMDTalkExtServiceImpl, this class also
     * provides a non-null event service.
     */
    public IMServiceExtImpl(String identity, String bizType) {
        mIdentity = identity;
        mBizType = bizType;
        MessageService messageService = DataSDKEntry.get(DataSDKService.class, mIdentity, bizType).getMessageService();
        mIMMessageExtService = new IMMessageExtServiceImpl(identity, bizType, messageService);
        ConversationService conversationService = DataSDKEntry.get(DataSDKService.class, mIdentity, bizType).getConversationService();
        mIMConversationExtService = new IMConversationExtServiceImpl(identity, bizType, conversationService);
        // The event service takes only identity and biz type, not a base service.
        mEventService = new ImEventService(identity, bizType);
    }


    @Override
    public MessageExtService getMessageExtService() {
        return mIMMessageExtService;
    }

    @Override
    public ConversationExtService getConversationExtService() {
        return mIMConversationExtService;
    }

    @Override
    public RelationExtService getRelationExtService() {
        return mIMRelationExtService;
    }

    @Override
    public ProfileExtService getProfileExtService() {
        return mIMProfileExtService;
    }

    @Override
    public GroupExtService getGroupExtService() {
        return mGroupExtService;
    }

    @Override
    public EventService getEventService() {
        return mEventService;
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mBizType;
    }

}
