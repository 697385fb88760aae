/*
 * Adapts the message SDK's group member API to the facade interface for one identifier and type
 * pair. The constructor takes the GroupMemberService from the GroupMgr for that pair, and each
 * member operation is forwarded to it. Most result callbacks are wrapped first in a
 * MonitorCallback tagged with mType, the GroupMemberAPI point and the method name, then in a
 * MessageWrapperThreadPoolCallback. exitFromGroup is the one compound path: it looks up the group
 * through the data SDK facade held in GlobalContainer, then exits, then invalidates the group's
 * conversation on success.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupMemberServiceFacade implements IGroupMemberServiceFacade {
    private static final String MONITOR_POINT = "GroupMemberAPI";
    /**
     * Set once in the constructor and never replaced, so listeners added and removed here act on
     * the same service instance.
     */
    private GroupMemberService memberService;
    /**
     * mIdentifier and mType select both the GroupMgr and the data SDK facade, and mType also
     * labels each monitor record.
     */
    private String mIdentifier;
    private String mType;
    public GroupMemberServiceFacade(String identifier, String type) {
        mIdentifier = identifier;
        mType = type;
        GroupMgr groupMgr = GroupMgr.getInstance(mIdentifier,type);
        memberService = groupMgr.getGroupMemberService();
    }


    @Override
    public void addEventListener(GroupMemberService.EventListener listener) {
        memberService.addEventListener(listener);
    }

    @Override
    public void blackGroupMember(Target groupTarget, List<Target> blackMemebers, boolean isBlack, DataCallback<Map<Target,Boolean>> callback) {
        // Results arrive as a Map keyed by member Target; the wrappers are raw-typed, so the
        // generic result type is not checked here.
        memberService.blackGroupMember(groupTarget, blackMemebers, isBlack, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "blackGroupMember",callback)));
    }

    @Override
    public void deleteGroupMembers(Target groupTarget, List<Target> deleteMemebers, DataCallback<Boolean> callback) {
        memberService.deleteGroupMembers(groupTarget, deleteMemebers, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "deleteGroupMembers",callback)));
    }

    @Override
    public void exitFromGroup(Target groupTarget, DataCallback<Boolean> callback) {
        final Target group = groupTarget;
        // Look up the group first so its biz type is known when invalidating the conversation after exit
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mType);
        // The lookup always uses REMOTE_WHILE_INVALID_LOCAL. The exit itself is started only from
        // this callback's onComplete, and a lookup error is passed straight to the caller.
        dataSDKServiceFacade.getGroupService().listGroupWithGroupIds(Arrays.asList(group), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new MessageWrapperThreadPoolCallback<List<Group>>(new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "exitFromGroup", new DataCallback<List<Group>>() {

            // Holds the first group from the lookup. It relies on onData arriving before
            // onComplete, and it stays null when the list is null or empty.
            Group targetGroup = null;
            @Override
            public void onComplete() {
                // This inner callback is neither wrapped nor monitored, so its events go straight
                // to the caller's callback.
                memberService.exitFromGroup(group, new DataCallback<Boolean>() {
                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object exception) {
                        callback.onError(errCode, errMsg, exception);
                    }

                    @Override
                    public void onData(Boolean data) {
                        // Invalidation needs both a true result and a known group, because the biz
                        // type comes from that group. For example, an exit that succeeds after an
                        // empty lookup still reports true but leaves the conversation alone.
                        // Invalidation runs before the caller sees the data.
                        if (data){
                            if (targetGroup != null){
                                GroupInvalidConversation.invalidGroupConversation(new GroupInvalidConversation.TargetAndBizType(group, targetGroup.getBizType()), mIdentifier, mType);
                            }
                        }
                        callback.onData(data);
                    }
                });
            }

            @Override
            public void onError(String errCode, String errMsg, Object exception) {
                callback.onError(errCode, errMsg, exception);
            }

            @Override
            public void onData(List<Group> data) {
                if (data != null && data.size() > 0){
                    targetGroup = data.get(0);
                }
            }
        })));

    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void inviteGroupMembers(List<Target> targetList, Target groupTarget, Map<String,String> extInfo, DataCallback<Map<Target,Boolean>> callback) {
        memberService.inviteGroupMembers(targetList, groupTarget, extInfo, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "inviteGroupMembers",callback)));
    }

    @Override
    public void joinGroup(Target groupTarget, Target user, Map<String, String> extInfo, DataCallback<Boolean> callback) {
        // The anonymous callback only forwards each event unchanged to the caller.
        memberService.joinGroup(groupTarget, user, extInfo, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "joinGroup", new DataCallback<Boolean>() {
            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errCode, String errMsg, Object exception) {
                callback.onError(errCode, errMsg, exception);
            }

            @Override
            public void onData(Boolean data) {
                callback.onData(data);
            }
        })));
    }

    @Override
    public void listGroupAllMembersWithGroupId(Target groupId, FetchStrategy strategy, Condition condition, DataCallback<List<GroupMember>> callback) {
        memberService.listGroupAllMembersWithGroupId(groupId, strategy, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "listGroupAllMembersWithGroupId",callback)));
    }

    @Override
    public void listGroupMemberWithGroupRole(Target groupTarget, String role, DataCallback<List<GroupMember>> callback) {
        memberService.listGroupMemberWithGroupRole(groupTarget, role, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "listGroupMemberWithGroupRole",callback)));
    }

    @Override
    public void listGroupMembersWithMemberIds(Target groupTarget, List<Target> targetMemberIds, FetchStrategy strategy, DataCallback<List<GroupMember>> callback) {
        memberService.listGroupMembersWithMemberIds(groupTarget, targetMemberIds, strategy, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "listGroupMembersWithMemberIds",callback)));
    }

    @Override
    public void listGroupMembersWithTargetsMap(Map<Target,List<Target>> map, DataCallback<Map<Target,List<GroupMember>>> callback) {
        // The strategy is always REMOTE_WHILE_INVALID_LOCAL, so callers cannot choose one here.
        memberService.listGroupMembersWithTargetsMap(map, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "listGroupMembersWithTargetsMap",callback)));
    }

    @Override
    public void removeEventListener(GroupMemberService.EventListener listener) {
        memberService.removeEventListener(listener);
    }

    @Override
    public void updateGroupMember(Target groupTarget, Target memberTarget, Map<String, Object> extInfo, DataCallback<GroupMember> callback) {
        memberService.updateGroupMember(groupTarget, memberTarget, extInfo, new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "updateGroupMember",callback)));
    }

}
