/*
 * Implements the group adapter by passing each remote group and member operation to one
 * GroupBusiness, which is built from the constructor arguments. Results and errors reach the
 * caller only through the DataCallback given to each method. Two list calls first read a remote
 * config switch. When the switch is on, they log, report an error to the callback and return
 * without calling GroupBusiness. The identifier and type are also kept for the getters, and
 * initialize and uninitialize do nothing.
 */
package com.taobao.message.group_adapter.group_sdk_adapter;

import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.group_adapter.group_sdk_adapter.business.GroupBusiness;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public class GroupAdapterImpl implements IGroupAdapter {
    private static final String TAG = "GroupAdapterImpl";
    /**
     * Built once in the constructor and shared by every remote call on this adapter.
     */
    private GroupBusiness groupBusiness;
    private String mIdentifier;
    private String mType;
    private String mUserId;
    private String mUserType;

    /**
     * The identifier and type are stored for the getters, and all four arguments go into the
     * GroupBusiness.
     */
    public GroupAdapterImpl(String identifier,String type,String userId,String userType){
        mIdentifier = identifier;
        mType = type;
        groupBusiness =new GroupBusiness(identifier,type,userId,userType);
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
    public void initialize() {

    }

    @Override
    public void uninitialize() {

    }

    @Override
    public void listAllGroupRemote(DataCallback<Result<List<Group>>> callback) {
        groupBusiness.listAllGroupRemote(callback);
    }

    @Override
    public void listGroupWithGroupIdsRemote(List<Target> targets, DataCallback<Result<List<Group>>> callback) {
        // The switch is read on every call and defaults to false, so requests go through unless
        // config turns the downgrade on.
        if (ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig("mpm_data_switch","list_group_remote_downgrade",false)){
            MessageLog.e(TAG,"listGroupWithGroupIdsRemote is downgrade");
            // A null callback is checked only on this path, and the error is sent with a null code
            // and null data.
            if (callback != null) {
                callback.onError(null, "listGroupWithGroupIdsRemote downgrade", null);
            }
            return;
        }
        groupBusiness.listGroupWithGroupIdsRemote(targets, callback);
    }

    @Override
    public void createGroupRemote(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback) {
        groupBusiness.createGroupRemote(groupCreateInfo, callback);
    }

    @Override
    public void updateGroupRemote(Target group, Map<String, String> params, DataCallback<Group> callback) {
        groupBusiness.updateGroupRemote(group, params, callback);
    }

    @Override
    public void disbandGroupRemote(Target group, Map<String, String> ext, DataCallback<Boolean> callback) {
        groupBusiness.disbandGroupRemote(group, ext, callback);
    }

    @Override
    public void listGroupMembersWithMemberIdsRemote(Target group, List<Target> members, DataCallback<Result<List<GroupMember>>> callback) {
        groupBusiness.listGroupMembersWithMemberIdsRemote(group, members, callback);
    }

    @Override
    public void listGroupMembersWithTargetsMapRemote(Map<Target, List<Target>> map, DataCallback<Result<List<GroupMember>>> callback) {
        // Uses its own config key, so member lookups can be downgraded apart from the group lookup
        // above.
        if (ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig("mpm_data_switch","list_group_member_remote_downgrade",false)){
            MessageLog.e(TAG,"listGroupMembersWithTargetsMapRemote downgrade");
            if (callback != null) {
                callback.onError(null, "listGroupMembersWithTargetsMapRemote downgrade", null);
            }
            return;
        }
        groupBusiness.listGroupMembersWithTargetsMapRemote(map, callback);
    }

    @Override
    public void inviteGroupMembersRemote(List<Target> members, Target group, Map<String, String> ext, DataCallback<Map<String, Boolean>> callback) {
        groupBusiness.inviteGroupMembersRemote(members, group, ext, callback);
    }

    @Override
    public void joinGroupRemote(Target target, Target group, Map<String, String> ext, DataCallback<Boolean> callback) {
        groupBusiness.joinGroupRemote(target, group, ext, callback);
    }

    @Override
    public void deleteGroupMembersRemote(Target group, List<Target> members, DataCallback<Boolean> callback) {
        groupBusiness.deleteGroupMembersRemote(group, members, callback);
    }

    @Override
    public void exitFromGroupRemote(Target group, DataCallback<Boolean> callback) {
        groupBusiness.exitFromGroupRemote(group, callback);
    }

    @Override
    public void updateGroupMemberRemote(Target target, Target group, Map<String, String> params, DataCallback<GroupMember> callback) {
        groupBusiness.updateGroupMemberRemote(target, group, params, callback);
    }

    @Override
    public void blackGroupMember(Target group, List<Target> members, boolean isBlack,DataCallback<Map<String, Boolean>> callback) {
        // The flag picks adding members to the blacklist (true) or removing them (false); both
        // paths report per-member results through the same callback type.
        if(isBlack){
            groupBusiness.blackGroupMember(group, members, callback);
        }else {
            groupBusiness.removeBlackGroupMember(group, members, callback);
        }
    }
}
