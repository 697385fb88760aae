/*
 * Holds the full set of base IM data services for one identity and type: group, message,
 * conversation, profile, relation and command. Each is created once in the constructor from the
 * same identity and type and returned unchanged by its getter. Unlike IMDTalkServiceImpl, it
 * registers nothing in GlobalContainer and no getter returns null.
 */
package com.taobao.message.platform.service.impl;

import com.taobao.message.mp_ps_group.GroupServiceImpl;
import com.taobao.message.platform.service.conversation.IMConversationServiceImpl;
import com.taobao.message.platform.service.message.IMMessageServiceImpl;
import com.taobao.message.platform.service.profile.IMProfileServiceImpl;
import com.taobao.message.platform.service.relation.ImRelationServiceImpl;
import com.taobao.message.service.base.command.CommandServiceImpl;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.command.CommandService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.RelationService;

public class IMServiceImpl implements DataSDKService{

    /**
     * Returned by getIdentifier; mType is returned the same way by getType.
     */
    private String mIdentity;
    private String mType;
    private MessageService mMessageService;
    private ConversationService mConversationService;
    private ProfileService mProfileService;
    private GroupService mGroupService;
    private RelationService mRelationService;
    private CommandService mCommandService;

    /**
     * Every service gets the same identity and type. No service is passed to another here, so the
     * order of creation in this constructor carries no dependency.
     */
    public IMServiceImpl(String identity, String type) {
        mIdentity = identity;
        mType = type;
        mGroupService = new GroupServiceImpl(identity, type);
        mMessageService = new IMMessageServiceImpl(identity, type);
        mConversationService = new IMConversationServiceImpl(identity, type);
        mProfileService = new IMProfileServiceImpl(identity, type);
        mRelationService = new ImRelationServiceImpl(identity, type);
        mCommandService = new CommandServiceImpl(identity, type);
    }


    @Override
    public GroupService getGroupService() {
        return mGroupService;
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
        return mRelationService;
    }

    @Override
    public CommandService getCommandService() {
        return mCommandService;
    }


    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mType;
    }

}
