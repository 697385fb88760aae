/*
 * Answers group member queries from the local account alone and turns every member change down
 * through GroupService.noServer. The identifier and type fixed at construction pick the account
 * from AccountContainer and the conversation service from MessageMgr. members() combines the two
 * into a list of at most one member, and the list calls hand that result to GroupService.answer.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group member service of the message engine. The native engine and the group server are not in
 * this build: the one member a group has here is the account, in a group whose conversation it
 * holds (a user chatting in a group is a member of it); the others live on the group server. The
 * changes (invite, join, exit, delete, black list, update) end with an error.
 */
@Keep
public class GroupMemberService implements IdentifierSupport {

    private String identifier;

    private String type;

    /**
     * A copy-on-write list, so listeners can be added and removed from any thread. Adding a
     * listener twice keeps both entries, and remove drops only one.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public GroupMemberService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    @Keep
    public interface EventListener {

        void onGroupMemberAdd(List<GroupMember> groupMembers);

        void onGroupMemberUpdate(List<GroupMember> groupMembers);

        void onGroupMemberDelete(List<GroupMember> groupMembers);
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void blackGroupMember(Target groupId, List<Target> members, boolean isBlack, DataCallback<Map<Target, Boolean>> finishCallback) {
        // Like every change here, this ends in onError with code "-1" and no data.
        GroupService.noServer(finishCallback);
    }

    public void deleteGroupMembers(Target groupId, List<Target> members, DataCallback<Boolean> finishCallback) {
        GroupService.noServer(finishCallback);
    }

    public void exitFromGroup(Target groupId, DataCallback<Boolean> finishCallback) {
        GroupService.noServer(finishCallback);
    }

    public void inviteGroupMembers(List<Target> members, Target groupId, Map<String, String> extInfo, DataCallback<Map<Target, Boolean>> finishCallback) {
        GroupService.noServer(finishCallback);
    }

    public void joinGroup(Target groupId, Target user, Map<String, String> extInfo, DataCallback<Boolean> finishCallback) {
        GroupService.noServer(finishCallback);
    }

    public void listGroupAllMembersWithGroupId(Target groupId, FetchStrategy strategy, DataCallback<List<GroupMember>> finishCallback) {
        // The fetch strategy is not used; the answer is members(groupId, null), meaning all local
        // members.
        GroupService.answer(finishCallback, members(groupId, null));
    }

    public void listGroupMemberWithGroupRole(Target groupId, String role, DataCallback<List<GroupMember>> finishCallback) {
        // The role is not consulted, and the answer is always an empty list.
        GroupService.answer(finishCallback, new ArrayList<GroupMember>());
    }

    public void listGroupMembersWithMemberIds(Target groupId, List<Target> members, FetchStrategy strategy, DataCallback<List<GroupMember>> finishCallback) {
        GroupService.answer(finishCallback, members(groupId, members));
    }

    /**
     * The group's members (all when asked is null, else those of them asked for).
     */
    private List<GroupMember> members(Target groupId, List<Target> asked) {
        // A fresh list is built on each call, so callers may keep or change it.
        List<GroupMember> result = new ArrayList<>();
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account != null) {
            // The account's own target, built from its target type and user id as strings, is the
            // only candidate member.
            Target self = Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId()));
            boolean inGroup = MessageMgr.getInstance(identifier, type).getConversationService().holds(groupId);
            // With asked = [A, B], the account is returned only if Target equality matches it to A
            // or B. With asked null, it is returned whenever holds(groupId) is true. Without an
            // account or a held conversation the list is empty.
            if (inGroup && (asked == null || asked.contains(self))) {
                // The argument order is account type first, then id, and isInGroup is always true
                // at this point.
                result.add(new GroupMember(self.getTargetType(), self.getTargetId(), inGroup));
            }
        }
        return result;
    }

    /**
     * Each group asked for, with the members of it asked for.
     */
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> groupMembers, FetchStrategy strategy, DataCallback<Map<Target, List<GroupMember>>> finishCallback) {
        Map<Target, List<GroupMember>> result = new HashMap<>();
        // A null map is answered with an empty map rather than an error.
        if (groupMembers != null) {
            for (Target groupId : groupMembers.keySet()) {
                // A null member list for a key means all local members of that group. For example,
                // {g1: null, g2: [other]} gives g1 the account (if its conversation is held) and
                // g2 an empty list.
                result.put(groupId, members(groupId, groupMembers.get(groupId)));
            }
        }
        GroupService.answer(finishCallback, result);
    }

    public void updateGroupMember(Target groupId, Target member, Map<String, Object> extInfo, DataCallback<GroupMember> finishCallback) {
        GroupService.noServer(finishCallback);
    }
}
