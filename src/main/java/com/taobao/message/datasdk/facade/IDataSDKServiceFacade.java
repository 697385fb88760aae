/*
 * A single entry point that combines IdentifierSupport with the init and unInit lifecycle. It also
 * exposes accessors for six service facades: message, conversation, group, relation, group member
 * and profile. Callers get the facades from one object, which is initialized and uninitialized as
 * a unit through IDataSDKLifecycle.
 */
package com.taobao.message.datasdk.facade;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.kit.tools.support.IdentifierSupport;

/**
 * Relation between ServiceFacade and basic service
 * So the user can do service operations through any service facade
 */
public interface IDataSDKServiceFacade extends IdentifierSupport, IDataSDKLifecycle{

    IMessageServiceFacade getMessageService();

    IConversationServiceFacade getConversationService();

    IGroupServiceFacade getGroupService();

    IRelationServiceFacade getRelationService();

    IGroupMemberServiceFacade getGroupMemberService();

    IProfileServiceFacade getProfileService();

}
