/*
 * Entry point to the core services of one account on one data source: message, conversation,
 * profile, relation, command and group, each returned by its own getter. Identification comes from
 * IdentifierSupport.
 */
package com.taobao.message.service.inter;

import com.taobao.message.service.inter.command.CommandService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 一个账号、一个数据源的数据服务入口，按 (identifier, type) 注册在 GlobalContainer。
 */
public interface DataSDKService extends IdentifierSupport {

    MessageService getMessageService();

    ConversationService getConversationService();

    ProfileService getProfileService();

    RelationService getRelationService();

    /**
     * CommandService is offered only here, not in DataSDKExtService.
     */
    CommandService getCommandService();

    GroupService getGroupService();
}
