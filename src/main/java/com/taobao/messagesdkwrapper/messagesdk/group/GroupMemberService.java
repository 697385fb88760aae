package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group member service of the message engine. The native engine and the group server are not in
 * this build, and the group service holds no groups, so no group has members here: the lists are
 * empty and the changes (invite, join, exit, delete, black list, update) end with an error.
 */
@Keep
public class GroupMemberService implements IdentifierSupport {

    private String identifier;

    private String type;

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
        GroupService.answer(finishCallback, new ArrayList<GroupMember>());
    }

    public void listGroupMemberWithGroupRole(Target groupId, String role, DataCallback<List<GroupMember>> finishCallback) {
        GroupService.answer(finishCallback, new ArrayList<GroupMember>());
    }

    public void listGroupMembersWithMemberIds(Target groupId, List<Target> members, FetchStrategy strategy, DataCallback<List<GroupMember>> finishCallback) {
        GroupService.answer(finishCallback, new ArrayList<GroupMember>());
    }

    /**
     * Each group asked for, with no members.
     */
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> groupMembers, FetchStrategy strategy, DataCallback<Map<Target, List<GroupMember>>> finishCallback) {
        Map<Target, List<GroupMember>> result = new HashMap<>();
        if (groupMembers != null) {
            for (Target groupId : groupMembers.keySet()) {
                result.put(groupId, new ArrayList<GroupMember>());
            }
        }
        GroupService.answer(finishCallback, result);
    }

    public void updateGroupMember(Target groupId, Target member, Map<String, Object> extInfo, DataCallback<GroupMember> finishCallback) {
        GroupService.noServer(finishCallback);
    }
}
