/*
 * Holds the identifier and channel type that every data SDK facade needs, and supplies default
 * answers for the service getters. getType returns the channel type. Each of the six service
 * getters returns null, so a subclass exposes a service only by overriding its getter, and callers
 * of a getter that is not overridden must handle null.
 */
package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;

public abstract class AbsABDataSDKServiceFacade implements IDataSDKServiceFacade {
    private static final String TAG = "AbsABDataSDKServiceFacade";
    protected String identifier;
    /**
     * These fields are protected so that subclasses can read them directly, as
     * AMPDataSDKServiceFacade.unInit does when it logs them.
     */
    protected String channelType;

    protected AbsABDataSDKServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public IConversationServiceFacade getConversationService() {
        return null;
    }

    @Override
    public IGroupMemberServiceFacade getGroupMemberService() {
        return null;
    }

    @Override
    public IGroupServiceFacade getGroupService() {
        return null;
    }

    @Override
    public IMessageServiceFacade getMessageService() {
        return null;
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return null;
    }

    @Override
    public IRelationServiceFacade getRelationService() {
        return null;
    }
}
