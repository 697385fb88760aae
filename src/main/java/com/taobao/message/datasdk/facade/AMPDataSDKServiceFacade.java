/*
 * Bundles one facade per data domain (conversation, message, group, profile, group member and
 * relation) for a single identifier and channel type. The getters hand these facades out in place
 * of the null answers the base class gives. All six facades are built eagerly in the constructor
 * from the same pair of values, so every facade from one instance shares that pair. Lifecycle
 * calls reach only the message and conversation facades, message first; the other four are never
 * initialized or torn down here.
 */
package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.GroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.GroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.MessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.ProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.RelationServiceFacade;
import com.taobao.message.kit.util.MessageLog;

public class AMPDataSDKServiceFacade extends AbsABDataSDKServiceFacade {
    private IConversationServiceFacade mConversationServiceFacade;
    private IMessageServiceFacade mIMessageServiceFacade;
    private IGroupServiceFacade mIGroupServiceFacade;
    private IProfileServiceFacade mIProfileServiceFacade;
    private IGroupMemberServiceFacade mIGroupMemberServiceFacade;
    private IRelationServiceFacade mIRelationServiceFacade;

    public AMPDataSDKServiceFacade(String identifier, String channelType) {
        // The base constructor stores identifier and channelType first, so those fields are
        // already set when the child facades are built and when unInit logs them.
        super(identifier, channelType);
        mConversationServiceFacade = new ConversationServiceFacade(identifier, channelType);
        mIMessageServiceFacade = new MessageServiceFacade(identifier, channelType);
        mIGroupServiceFacade = new GroupServiceFacade(identifier, channelType);
        mIProfileServiceFacade = new ProfileServiceFacade(identifier, channelType);
        mIGroupMemberServiceFacade = new GroupMemberServiceFacade(identifier, channelType);
        mIRelationServiceFacade = new RelationServiceFacade(identifier, channelType);
    }

    /**
     * Each getter returns the field set in the constructor, so repeated calls return the same
     * facade object for the life of this instance.
     */
    @Override
    public IConversationServiceFacade getConversationService() {
        return mConversationServiceFacade;
    }

    @Override
    public IGroupMemberServiceFacade getGroupMemberService() {
        return mIGroupMemberServiceFacade;
    }

    @Override
    public IGroupServiceFacade getGroupService() {
        return mIGroupServiceFacade;
    }

    @Override
    public IMessageServiceFacade getMessageService() {
        return mIMessageServiceFacade;
    }

    @Override
    public IProfileServiceFacade getProfileService() {
        return mIProfileServiceFacade;
    }

    @Override
    public IRelationServiceFacade getRelationService() {
        return mIRelationServiceFacade;
    }

    @Override
    public void init() {
        // Message is started before conversation, and unInit uses the same order instead of
        // reversing it.
        mIMessageServiceFacade.init();
        mConversationServiceFacade.init();
    }

    @Override
    public void unInit() {
        MessageLog.e("AMPDataSDKServiceFacade", "unInit(), identifier = " + identifier + "," +
                "channelType = " + channelType);
        mIMessageServiceFacade.unInit();
        mConversationServiceFacade.unInit();
    }
}
