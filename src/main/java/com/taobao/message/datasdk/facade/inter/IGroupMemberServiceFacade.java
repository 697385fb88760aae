/*
 * Declares the group member operations: listener registration, blacklisting, removing, inviting,
 * joining, leaving, updating a member, and listing members by group, role, member ids or a map of
 * groups to members. Each result arrives later through a DataCallback. Identifier and type come
 * from IdentifierSupport.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;

import java.util.List;
import java.util.Map;

/**
 * 群成员服务（新数据 SDK 门面）
 */
public interface IGroupMemberServiceFacade extends IdentifierSupport {

    void addEventListener(GroupMemberService.EventListener listener);

    void removeEventListener(GroupMemberService.EventListener listener);

    /**
     * The answer is keyed by member target with one Boolean each, so a batch can succeed for some
     * members and not for others.
     */
    void blackGroupMember(Target groupTarget, List<Target> blackMemebers, boolean isBlack, DataCallback<Map<Target, Boolean>> callback);

    void deleteGroupMembers(Target groupTarget, List<Target> deleteMemebers, DataCallback<Boolean> callback);

    void exitFromGroup(Target groupTarget, DataCallback<Boolean> callback);

    /**
     * Invitations report per target in the same way, while deleteGroupMembers above reports a
     * single Boolean for the whole batch.
     */
    void inviteGroupMembers(List<Target> targetList, Target groupTarget, Map<String, String> extInfo, DataCallback<Map<Target, Boolean>> callback);

    void joinGroup(Target groupTarget, Target user, Map<String, String> extInfo, DataCallback<Boolean> callback);

    void listGroupAllMembersWithGroupId(Target groupId, FetchStrategy strategy, Condition condition, DataCallback<List<GroupMember>> callback);

    void listGroupMemberWithGroupRole(Target groupTarget, String role, DataCallback<List<GroupMember>> callback);

    void listGroupMembersWithMemberIds(Target groupTarget, List<Target> targetMemberIds, FetchStrategy strategy, DataCallback<List<GroupMember>> callback);

    /**
     * Lists several groups in one call: each key is a group target mapped to the member targets
     * wanted from it, and the answer is keyed by the same group targets.
     */
    void listGroupMembersWithTargetsMap(Map<Target, List<Target>> map, DataCallback<Map<Target, List<GroupMember>>> callback);

    void updateGroupMember(Target groupTarget, Target memberTarget, Map<String, Object> extInfo, DataCallback<GroupMember> callback);
}
