/*
 * Holds the IMDTalk message and conversation services and the IM profile service for one identity
 * and biz type, each created once in the constructor and returned by the getters. The group,
 * relation and command getters return null.
 */
package com.taobao.message.platform.service.impl;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.platform.service.conversation.IMDTalkConversationServiceImpl;
import com.taobao.message.platform.service.message.IMDTalkMessageServiceImpl;
import com.taobao.message.platform.service.profile.IMProfileServiceImpl;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.command.CommandService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.RelationService;

public class IMDTalkServiceImpl implements DataSDKService{


    /**
     * Returned by getIdentifier and passed to every service created here.
     */
    private String identity;
    private IMDTalkMessageServiceImpl imMessageService;
    private IMDTalkConversationServiceImpl imConversationService;
    private ProfileService profileService;
    private String bizType;

    /**
     * Registers the message and conversation services in GlobalContainer under their concrete
     * classes plus identity and biz type. Code that looks them up by IMDTalkMessageServiceImpl or
     * IMDTalkConversationServiceImpl therefore gets these same instances. The profile service is
     * not registered.
     */
    public IMDTalkServiceImpl (String identity, String bizType) {
        this.identity = identity;
        this.bizType = bizType;
        imMessageService = new IMDTalkMessageServiceImpl(identity, bizType);
        imConversationService = new IMDTalkConversationServiceImpl(identity, bizType);
        profileService = new IMProfileServiceImpl(identity, bizType);
        GlobalContainer.getInstance().register(IMDTalkMessageServiceImpl.class, identity, bizType, imMessageService);
        GlobalContainer.getInstance().register(IMDTalkConversationServiceImpl.class, identity, bizType, imConversationService);
    }

    @Override
    public MessageService getMessageService() {
        return imMessageService;
    }

    @Override
    public ConversationService getConversationService() {
        return imConversationService;
    }

    @Override
    public ProfileService getProfileService() {
        return profileService;
    }

    @Override
    public GroupService getGroupService() {
        return null;
    }

    @Override
    public RelationService getRelationService() {
        return null;
    }

    @Override
    public CommandService getCommandService() {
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

}
