/*
 * Implements the group data source together with the group and member push-receive interfaces for
 * one identifier and type pair. Almost every operation is forwarded unchanged to a dedicated
 * handler object, built in the constructor with a reference back to this instance so it can reach
 * the identifier, type and postEvent. The exception is listGroupMembersByCondition: it checks its
 * condition, then reads matching rows on a background task from the GroupMemberStore registered
 * under the same pair and converts them to models. Events go synchronously to a plain list of
 * listeners.
 */
package com.taobao.message.datasdk.group.datasource.impl;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupMemberReceived;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupReceived;
import com.taobao.message.datasdk.group.datasource.convert.GroupMemberPOConvert;
import com.taobao.message.datasdk.group.datasource.impl.node.BlackGroupMember;
import com.taobao.message.datasdk.group.datasource.impl.node.CreateGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.DeleteGroupMembers;
import com.taobao.message.datasdk.group.datasource.impl.node.DisbandGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.ExitFromGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.InviteGroupMembers;
import com.taobao.message.datasdk.group.datasource.impl.node.JoinGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.ListAllGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.ListGroupAllMembersWithGroupId;
import com.taobao.message.datasdk.group.datasource.impl.node.ListGroupMembersWithMemberIds;
import com.taobao.message.datasdk.group.datasource.impl.node.ListGroupMembersWithTargetsMap;
import com.taobao.message.datasdk.group.datasource.impl.node.ListGroupWithGroupIds;
import com.taobao.message.datasdk.group.datasource.impl.node.OnGroupMemberReceive;
import com.taobao.message.datasdk.group.datasource.impl.node.OnGroupReceive;
import com.taobao.message.datasdk.group.datasource.impl.node.UpdateGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.UpdateGroupMember;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: Group message data source implement
 */
public class GroupDataSourceImpl implements IGroupDataSource, IGroupMemberReceived,IGroupReceived {
    /**
     * Listeners are kept in registration order and duplicates are allowed: a listener added twice
     * is called twice per event, and removeEventListener drops only its first occurrence.
     */
    private List<EventListener> eventListeners;
    /**
     * Identifier and type are fixed for the instance's life and must match the pair its stores
     * were registered under, because listGroupMembersByCondition looks the store up by them.
     */
    private String mIdentifier;
    private String mType;
    /**
     * There is one handler per operation; each is created once in the constructor and reused for
     * every call.
     */
    private ListAllGroup listAllGroup;
    private ListGroupWithGroupIds listGroupWithGroupIds;
    private CreateGroup createGroup;
    private UpdateGroup updateGroup;
    private DisbandGroup disbandGroup;
    private ListGroupAllMembersWithGroupId listGroupAllMembersWithGroupId;
    private ListGroupMembersWithMemberIds listGroupMembersWithMemberIds;
    private ListGroupMembersWithTargetsMap listGroupMembersWithTargetsMap;
    private InviteGroupMembers inviteGroupMembers;
    private JoinGroup joinGroup;
    private DeleteGroupMembers deleteGroupMembers;
    private ExitFromGroup exitFromGroup;
    private UpdateGroupMember updateGroupMember;
    private BlackGroupMember blackGroupMember;
    private OnGroupReceive onGroupReceive;
    private OnGroupMemberReceive onGroupMemberReceive;

    /**
     * Identifier, type and the listener list are assigned before any handler is built. Each
     * handler receives this before the constructor returns, so a handler that reads those values
     * during its own construction still sees them set.
     */
    public GroupDataSourceImpl(String identifier, String type){
        this.mIdentifier = identifier;
        this.mType = type;
        this.eventListeners = new ArrayList<>();
        this.listAllGroup = new ListAllGroup(this);
        this.listGroupWithGroupIds = new ListGroupWithGroupIds(this);
        this.createGroup = new CreateGroup(this);
        this.updateGroup = new UpdateGroup(this);
        this.disbandGroup = new DisbandGroup(this);
        this.listGroupAllMembersWithGroupId = new ListGroupAllMembersWithGroupId(this);
        this.listGroupMembersWithMemberIds = new ListGroupMembersWithMemberIds(this);
        this.listGroupMembersWithTargetsMap = new ListGroupMembersWithTargetsMap(this);
        this.inviteGroupMembers = new InviteGroupMembers(this);
        this.joinGroup = new JoinGroup(this);
        this.deleteGroupMembers = new DeleteGroupMembers(this);
        this.exitFromGroup = new ExitFromGroup(this);
        this.updateGroupMember = new UpdateGroupMember(this);
        this.blackGroupMember = new BlackGroupMember(this);
        this.onGroupReceive =  new OnGroupReceive(this);
        this.onGroupMemberReceive = new OnGroupMemberReceive(this);
    }

    /**
     * This and the other interface methods that name a handler pass their arguments through
     * unchanged; null checks, threading and callback use are left to that handler.
     */
    @Override
    public void listAllGroup(FetchStrategy strategy, DataCallback<Result<List<Group>>> callback) {
        this.listAllGroup.listAllGroup(strategy, callback);
    }

    @Override
    public void listGroupWithGroupIds(List<Target> groups, FetchStrategy fetchStrategy, Condition condition, DataCallback<Result<List<Group>>> callback) {
        this.listGroupWithGroupIds.listGroupWithGroupIds(groups, fetchStrategy, condition, callback);
    }



    @Override
    public void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback) {
        this.createGroup.createGroup(groupCreateInfo, callback);

    }

    @Override
    public void updateGroup(Target group, Map<String, String> extInfo, DataCallback<Group> callback) {
        this.updateGroup.updateGroup(group, extInfo, callback);
    }

    @Override
    public void disbandGroup(Target group, Map<String, String> extInfo, DataCallback<Boolean> callback) {
           this.disbandGroup.disbandGroup(group, extInfo, callback);
    }

    @Override
    public void listGroupAllMembersWithGroupId(Target Group, FetchStrategy fetchStrategy, Map<String, String> extInfo, Condition condition, DataCallback<Result<List<GroupMember>>> callback) {
          this.listGroupAllMembersWithGroupId.listGroupAllMembersWithGroupId(Group, fetchStrategy, extInfo, condition, callback);
    }

    @Override
    public void listGroupMembersWithMemberIds(Target group, List<Target> members, FetchStrategy fetchStrategy, Condition condition, DataCallback<Result<List<GroupMember>>> callback) {
        // The overload without a scheduler passes null for it, so both overloads go through the
        // same handler method.
        this.listGroupMembersWithMemberIds.listGroupMembersWithMemberIds(group, members, fetchStrategy, condition, callback, null);
    }

    @Override
    public void listGroupMembersWithMemberIds(Target group, List<Target> members, FetchStrategy fetchStrategy, Condition condition, DataCallback<Result<List<GroupMember>>> callback, Scheduler scheduler) {
        this.listGroupMembersWithMemberIds.listGroupMembersWithMemberIds(group, members, fetchStrategy, condition, callback, scheduler);
    }

    @Override
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> targetsMap, DataCallback<Result<List<GroupMember>>> callback) {
        this.listGroupMembersWithTargetsMap.listGroupMembersWithTargetsMap(targetsMap, callback);
    }

    @Override
    public void listGroupMembersByCondition(Condition condition, DataCallback<List<GroupMember>> callback) {
        // A null condition is reported at once through onError, with an empty code and no
        // throwable, and no background work starts. A null callback is tolerated: the error is
        // then dropped, and for a valid condition the query still runs with its result discarded.
        if(condition == null){
            if(callback != null) {
                callback.onError("", "param condition empty", null);
            }
            return;
        }
        // The store query runs inside a task given to Coordinator.doBackGroundTask, so this method
        // returns before any result exists, and the callback is invoked from that task rather than
        // by the caller.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The store is fetched from the global container on every run with this instance's
                // identifier and type, so a GroupMemberStore must already be registered for that
                // pair, as GroupSDKInitializer.inject does.
                List<GroupMemberPO>groupMemberPOList = GlobalContainer.getInstance().get(GroupMemberStore.class, mIdentifier, mType).queryByCondition(condition, 1000);

                if(callback != null) {
                    // The converter turns a null or empty query result into an empty list, so
                    // onData never receives null. onComplete always follows onData, and onError is
                    // not used on this path.
                    callback.onData(GroupMemberPOConvert.pOListToModelList(groupMemberPOList));
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void inviteGroupMembers(List<Target> members, Target groupTarget, Map<String, String> extInfo, DataCallback<Map<String, Boolean>> callback) {
     this.inviteGroupMembers.inviteGroupMembers(members, groupTarget, extInfo, callback);
    }

    @Override
    public void joinGroup(Target group, Target member, Map<String, String> extInfo, DataCallback<Boolean> callback) {
     this.joinGroup.joinGroup(group, member, extInfo, callback);
    }

    @Override
    public void deleteGroupMembers(Target groupTarget, List<Target> members, DataCallback<Boolean> callback) {
     this.deleteGroupMembers.deleteGroupMembers(groupTarget, members, callback);
    }

    @Override
    public void exitFromGroup(Target groupTarget, DataCallback<Boolean> callback) {
     this.exitFromGroup.exitFromGroup(groupTarget, callback);
    }

    @Override
    public void updateGroupMember(Target targetGroupMember, Target memberTarget, Map<String, String> extInfo, DataCallback<GroupMember> callback) {
     this.updateGroupMember.updateGroupMember(targetGroupMember, memberTarget, extInfo, callback);
    }

    @Override
    public void blackGroupMember(Target targetGroup, List<Target> members, boolean isBlack, DataCallback<Map<String, Boolean>> callback) {
     this.blackGroupMember.blackGroupMember(targetGroup, members, isBlack, callback);
    }

    /**
     * Pushed member and group updates go to their receive handlers along with the extention map
     * exactly as given.
     */
    @Override
    public void onGroupMemberPushReceive(List<GroupMember> groupMember, Map<String, Object> extention, DataCallback<Boolean> callback) {
     this.onGroupMemberReceive.onGroupMemberPushReceive(groupMember, extention,callback);
    }

    @Override
    public void onGroupPushReceive(List<Group> group, Map<String, Object> extention, DataCallback<Boolean> callback) {
     this.onGroupReceive.onGroupPushReceive(group,extention,callback);
    }

    /**
     * Null is not rejected; a null entry would cause a NullPointerException in postEvent when
     * onEvent is called on it.
     */
    @Override
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);

    }

    @Override
    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Delivery is synchronous on the calling thread, in registration order. An exception from one
     * listener stops delivery to those after it. A listener must not add or remove listeners
     * inside onEvent, because the for-each over the ArrayList would then throw
     * ConcurrentModificationException.
     */
    @Override
    public void postEvent(Event event) {
        for (EventListener eventListener:eventListeners){
            eventListener.onEvent(event);
        }
    }

    /**
     * Identifier and type are returned as given to the constructor; when the object is built by
     * GroupSDKInitializer.inject, they are the pair it is registered under.
     */
    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mType;
    }
}
