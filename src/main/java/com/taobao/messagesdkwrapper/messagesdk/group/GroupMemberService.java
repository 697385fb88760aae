package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the native group member service, as ProfileService is for profiles. The native
 * handle starts at 0 and is set only through setNativeObject.
 */
@Keep
public class GroupMemberService implements IdentifierSupport {

    private String identifier;

    private String type;

    private long mNativeObject = 0;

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

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * 监听GroupMemberService的事件接口
     */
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

    private void onGroupMemberAdd(List<GroupMember> groupMembers) {
        for (EventListener listener : eventListeners) {
            listener.onGroupMemberAdd(groupMembers);
        }
    }

    private void onGroupMemberUpdate(List<GroupMember> groupMembers) {
        for (EventListener listener : eventListeners) {
            listener.onGroupMemberUpdate(groupMembers);
        }
    }

    private void onGroupMemberDelete(List<GroupMember> groupMembers) {
        for (EventListener listener : eventListeners) {
            listener.onGroupMemberDelete(groupMembers);
        }
    }

    public void blackGroupMember(Target groupId, List<Target> members, boolean isBlack, DataCallback<Map<Target, Boolean>> finishCallback) {
        blackGroupMember(mNativeObject, groupId, members, isBlack, finishCallback);
    }

    public void deleteGroupMembers(Target groupId, List<Target> members, DataCallback<Boolean> finishCallback) {
        deleteGroupMembers(mNativeObject, groupId, members, finishCallback);
    }

    public void exitFromGroup(Target groupId, DataCallback<Boolean> finishCallback) {
        exitFromGroup(mNativeObject, groupId, finishCallback);
    }

    public void inviteGroupMembers(List<Target> members, Target groupId, Map<String, String> extInfo, DataCallback<Map<Target, Boolean>> finishCallback) {
        inviteGroupMembers(mNativeObject, members, groupId, extInfo, finishCallback);
    }

    public void joinGroup(Target groupId, Target user, Map<String, String> extInfo, DataCallback<Boolean> finishCallback) {
        joinGroup(mNativeObject, groupId, user, extInfo, finishCallback);
    }

    public void listGroupAllMembersWithGroupId(Target groupId, FetchStrategy strategy, DataCallback<List<GroupMember>> finishCallback) {
        listGroupAllMembersWithGroupId(mNativeObject, groupId, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    public void listGroupMemberWithGroupRole(Target groupId, String role, DataCallback<List<GroupMember>> finishCallback) {
        listGroupMemberWithGroupRole(mNativeObject, groupId, role, finishCallback);
    }

    public void listGroupMembersWithMemberIds(Target groupId, List<Target> members, FetchStrategy strategy, DataCallback<List<GroupMember>> finishCallback) {
        listGroupMembersWithMemberIds(mNativeObject, groupId, members, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> groupMembers, FetchStrategy strategy, DataCallback<Map<Target, List<GroupMember>>> finishCallback) {
        listGroupMembersWithTargetsMap(mNativeObject, groupMembers, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    public void updateGroupMember(Target groupId, Target member, Map<String, Object> extInfo, DataCallback<GroupMember> finishCallback) {
        updateGroupMember(mNativeObject, groupId, member, extInfo, finishCallback);
    }

    private native void blackGroupMember(long nativeObject, Target groupId, List<Target> members, boolean isBlack, DataCallback<Map<Target, Boolean>> finishCallback);

    private native void deleteGroupMembers(long nativeObject, Target groupId, List<Target> members, DataCallback<Boolean> finishCallback);

    private native void exitFromGroup(long nativeObject, Target groupId, DataCallback<Boolean> finishCallback);

    private native void inviteGroupMembers(long nativeObject, List<Target> members, Target groupId, Map<String, String> extInfo, DataCallback<Map<Target, Boolean>> finishCallback);

    private native void joinGroup(long nativeObject, Target groupId, Target user, Map<String, String> extInfo, DataCallback<Boolean> finishCallback);

    private native void listGroupAllMembersWithGroupId(long nativeObject, Target groupId, int strategy, DataCallback<List<GroupMember>> finishCallback);

    private native void listGroupMemberWithGroupRole(long nativeObject, Target groupId, String role, DataCallback<List<GroupMember>> finishCallback);

    private native void listGroupMembersWithMemberIds(long nativeObject, Target groupId, List<Target> members, int strategy, DataCallback<List<GroupMember>> finishCallback);

    private native void listGroupMembersWithTargetsMap(long nativeObject, Map<Target, List<Target>> groupMembers, int strategy, DataCallback<Map<Target, List<GroupMember>>> finishCallback);

    private native void updateGroupMember(long nativeObject, Target groupId, Target member, Map<String, Object> extInfo, DataCallback<GroupMember> finishCallback);

    private native void destroy(long nativeObject);
}
