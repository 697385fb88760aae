/*
 * Bundles the extension services of one account and data source behind one object: message,
 * conversation, profile, relation and group extensions, plus events. Through IdentifierSupport the
 * same object also reports its identifier.
 */
package com.taobao.message.service.inter;

import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.event.EventService;
import com.taobao.message.service.inter.group.GroupExtService;
import com.taobao.message.service.inter.message.MessageExtService;
import com.taobao.message.service.inter.profile.ProfileExtService;
import com.taobao.message.service.inter.relation.RelationExtService;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 扩展数据服务的入口，按 (identifier, type) 注册在 GlobalContainer。
 */
public interface DataSDKExtService extends IdentifierSupport {

    MessageExtService getMessageExtService();

    ConversationExtService getConversationExtService();

    ProfileExtService getProfileExtService();

    RelationExtService getRelationExtService();

    GroupExtService getGroupExtService();

    /**
     * EventService is the only getter here that has no counterpart in DataSDKService.
     */
    EventService getEventService();
}
