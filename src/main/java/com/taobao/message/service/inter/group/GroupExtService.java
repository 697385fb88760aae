/*
 * Interface for member-level group operations: changing a member's nickname or role, and accepting
 * or rejecting invitations and join requests. Each method reports a Boolean outcome through a
 * callback and returns nothing.
 */
package com.taobao.message.service.inter.group;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

/**
 * 群的扩展操作：群昵称、角色、邀请和入群申请。
 */
public interface GroupExtService extends IdentifierSupport, EventChannelSupport {

    void modifyGroupMemberNickName(Target target, String nickName, DataCallback<Boolean> callback);

    /**
     * The role is a plain int; the meaning of each value is not defined here.
     */
    void modifyGroupMemberRole(Target target, int role, DataCallback<Boolean> callback);

    /**
     * The four invite and join methods share one shape: a conversation target, a group target and
     * an ext map of strings for extra data.
     */
    void acceptInvite(Target conversationId, Target groupId, Map<String, String> extMap, DataCallback<Boolean> callback);

    void rejectInvite(Target conversationId, Target groupId, Map<String, String> extMap, DataCallback<Boolean> callback);

    void acceptJoin(Target conversationId, Target groupId, Map<String, String> extMap, DataCallback<Boolean> callback);

    void rejectJoin(Target conversationId, Target groupId, Map<String, String> extMap, DataCallback<Boolean> callback);
}
