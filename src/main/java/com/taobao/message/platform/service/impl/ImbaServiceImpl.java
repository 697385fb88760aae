/*
 * Holds the base Imba data services for one identity and business type. The constructor builds
 * message, conversation, relation and profile implementations, each given the same identity and
 * bizType, and the getters return those stored instances. Because they are built eagerly and kept,
 * repeated getter calls return the same objects. Command and group services are not built, and
 * their getters return null.
 */
package com.taobao.message.platform.service.impl;

import com.taobao.message.service.imba.conversation.ImbaConversationServiceImpl;
import com.taobao.message.service.imba.message.ImbaMessageServiceImpl;
import com.taobao.message.service.imba.profile.ImbaProfileServiceImpl;
import com.taobao.message.service.imba.relation.ImbaRelationServiceImpl;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.command.CommandService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.RelationService;

public class ImbaServiceImpl implements DataSDKService {
    private String mIdentity;
    private String mBizType;
    private MessageService mMessageService;
    private ConversationService mConversationService;
    private RelationService mRelatioNService;
    private ProfileService mProfileService;

    /**
     * All four services are constructed before the constructor returns, so an exception from any
     * one of their constructors means this object is never created.
     */
    public ImbaServiceImpl(String identity, String bizType) {
        mIdentity = identity;
        mBizType = bizType;
        mMessageService = new ImbaMessageServiceImpl(mIdentity, mBizType);
        mConversationService = new ImbaConversationServiceImpl(mIdentity, mBizType);
        mRelatioNService = new ImbaRelationServiceImpl(mIdentity, mBizType);
        mProfileService = new ImbaProfileServiceImpl(mIdentity, mBizType);
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mBizType;
    }

    @Override
    public MessageService getMessageService() {
        return mMessageService;
    }

    @Override
    public ConversationService getConversationService() {
        return mConversationService;
    }

    @Override
    public ProfileService getProfileService() {
        return mProfileService;
    }

    @Override
    public RelationService getRelationService() {
        return mRelatioNService;
    }

    /**
     * Callers must handle null here and in getGroupService, since no command or group service is
     * created.
     */
    @Override
    public CommandService getCommandService() {
        return null;
    }

    @Override
    public GroupService getGroupService() {
        return null;
    }
}
