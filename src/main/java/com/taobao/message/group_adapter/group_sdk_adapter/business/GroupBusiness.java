/*
 * Turns group and group-member operations into MTOP remote requests and reports each outcome to a
 * DataCallback. Most methods follow one pattern: check the arguments and fail at once through
 * onError with an empty code and a null context; fill a request with the Env access key and secret
 * plus a JSON payload built by the convert utilities; build a RemoteBusiness, register a
 * RemoteBaseListenerAsync and start the request. In the listener, system and transport errors go
 * to GroupErrorHandler, while onSuccessIn casts the parsed output and either delivers converted
 * data followed by onComplete, or calls onError. Lookups of groups by id and of members are handed
 * to separate business classes, which receive only mIdentifier. The user id and user type are
 * combined into an account id for listing the user's groups and for leaving a group.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business;

import com.alibaba.fastjson.JSON;
import com.taobao.message.group_adapter.convert.GroupAccountUtil;
import com.taobao.message.group_adapter.convert.GroupDTOConvert;
import com.taobao.message.group_adapter.convert.GroupMemberDTOConvert;
import com.taobao.message.group_adapter.convert.GroupTargetUtil;
import com.taobao.message.group_adapter.group_sdk_adapter.business.RemoteListener.RemoteBaseListenerAsync;
import com.taobao.message.group_adapter.group_sdk_adapter.business.errorHandler.GroupErrorHandler;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.black_group_member.MtopTaobaoWirelessAmp2ImGroupBatchAddBlackRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.black_group_member.MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.black_group_member.MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.create_group_remote.MtopTaobaoWirelessAmp2ImGroupCreateGroupRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.create_group_remote.MtopTaobaoWirelessAmp2ImGroupCreateGroupResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.delete_group_members.MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.delete_group_members.MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.disband_group.MtopTaobaoWirelessAmp2ImGroupDeleteGroupRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.disband_group.MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.join_group.MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.join_group.MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.join_group.MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_all_group.MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_all_group.MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId.ListGroupMembersWithMemberIdsBusiness;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.ListGroupMembersWithTargetsMapBusiness;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.ListGroupWithGroupIdsBusiness;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.remove_black_group_member.MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.remove_black_group_member.MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.remove_black_group_member.MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group.MtopTaobaoWirelessAmp2ImGroupUpdateGroupRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group.MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group_member.MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.update_group_member.MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponse;
import com.taobao.message.group_adapter.remote_model.GroupDTO;
import com.taobao.message.group_adapter.remote_model.GroupUserDTO;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One instance is bound to one identifier and one user. Every method is asynchronous and returns
 * nothing; results arrive only through the callback passed in.
 */
public class GroupBusiness {
    /**
     * Passed unchanged to the delegated lookup businesses in listGroupWithGroupIdsRemote and the
     * two member-listing methods.
     */
    private String mIdentifier;
    private String mType;
    /**
     * Together with mUserType, this is turned into the account id by
     * GroupAccountUtil.userIdAndTypeToAccountId. It is used by listAllGroupRemote and
     * exitFromGroupRemote.
     */
    private String mUserId;
    private String mUserType;
    /**
     * Log tag shared by every MessageLog call in this class, including those made from the
     * anonymous listeners.
     */
    private String TAG = "GroupBusiness";

    /**
     * Stores the four values as given, with no checks. A null user id or user type only shows up
     * later, when an account id is built from it.
     */
    public GroupBusiness(String identifier, String type, String userId, String userType) {
        mIdentifier = identifier;
        mType = type;
        mUserId = userId;
        mUserType = userType;
    }

    /**
     * 获取所有群信息远程方法
     *
     * @param groupcallback result
     */
    public void listAllGroupRemote(final DataCallback<Result<List<Group>>> groupcallback) {

        // First of two remote steps: this request fetches only the group entity ids for the
        // current account, and the group details are fetched afterwards by id.
        MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserRequest request = new MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserRequest();
        request.setAccountId(GroupAccountUtil.userIdAndTypeToAccountId(mUserId, mUserType));
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        // Each remote call in this class is built the same way, from the Env application, the
        // filled request and the Env TTID. The response class passed to startRequest matches the
        // type that onSuccessIn later casts baseOutDo to.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The debug check means the whole response is serialized to JSON only when debug
                // logging is on. The error paths always serialize it.
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponse response = (MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponse)baseOutDo;

                // A missing response object or missing data is treated as a failure, with the MTOP
                // ret code and a fixed message. An empty id list, by contrast, counts as success.
                if (response != null && response.getData() != null) {
                    List<String> targetIdList = response.getData().getResult();
                    // Null and empty id lists both end here with an empty group list followed by
                    // onComplete, so no second request is made. For example, a user in no groups
                    // receives Result of [] at once.
                    if (targetIdList == null || targetIdList.isEmpty()) {
                        List<Group> resultList = new ArrayList<>();
                        groupcallback.onData(Result.obtain(resultList));
                        groupcallback.onComplete();
                        return;
                    }
                    //通过群id获取群信息
                    listGroupWithGroupIdsRemote(GroupTargetUtil.groupIdListToGroupTargetList(targetIdList), groupcallback);
                } else {
                    // The context object o from the MTOP callback is passed through, so the caller
                    // can relate the error to its request.
                    groupcallback.onError(mtopResponse.getRetCode(), "response model empty", o);
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }
        });
        // Nothing goes to the network until this call, so the listener above is already attached
        // when the request starts.
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponse.class);
    }

    /**
     * 通过groupids获取群信息
     *
     * @param groupTargets  groups
     * @param groupcallback result
     */
    public void listGroupWithGroupIdsRemote(List<Target> groupTargets, DataCallback<Result<List<Group>>> groupcallback) {
        // A new lookup business is created on every call and is not kept. The callback is handed
        // over directly, so that class alone decides when onData, onComplete and onError fire.
        ListGroupWithGroupIdsBusiness business = new ListGroupWithGroupIdsBusiness(mIdentifier);
        business.getGroupByGroupIds(groupTargets, groupcallback);
    }

    /**
     * 创建群
     *
     * @param groupCreateInfo info
     * @param groupcallback   result
     */
    public void createGroupRemote(GroupCreateInfo groupCreateInfo, final DataCallback<Group> groupcallback) {
        // Local validation failures report an empty error code and a null context, which
        // distinguishes them from server failures that carry an MTOP ret code. Here the log line
        // records the JSON of a null value.
        if (groupCreateInfo == null) {
            MessageLog.e(TAG, JSON.toJSONString(groupCreateInfo));
            groupcallback.onError("", "info empty", null);
            return;
        }
        // A group needs at least three members. For example, a member list of size 2, or a null
        // list, is rejected before any request is built.
        if (groupCreateInfo.getMembers() == null || groupCreateInfo.getMembers().size() < 3) {
            MessageLog.e(TAG, JSON.toJSONString(groupCreateInfo));
            groupcallback.onError("", "info members size < 3", null);
            return;
        }
        MtopTaobaoWirelessAmp2ImGroupCreateGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupCreateGroupRequest();

        // The create-info is converted to a GroupDTO and sent as a JSON string field, not as a
        // nested object.
        request.setGroupDTO(JSON.toJSONString(GroupDTOConvert.groupCreateInfoToGroupDTO(groupCreateInfo)));
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupCreateGroupResponse response = (MtopTaobaoWirelessAmp2ImGroupCreateGroupResponse)baseOutDo;
                // Success requires a response, data and a true isSuccess flag together. Only then
                // is the returned GroupDTO converted into the Group model handed to the caller.
                if (response != null && response.getData() != null && response.getData().isSuccess()) {
                    GroupDTO groupDTO = response.getData().getValue();
                    groupcallback.onData(GroupDTOConvert.groupDTOToModel(groupDTO));
                    groupcallback.onComplete();
                } else {
                    // Failure messages are chosen by action code. A code starting with "DIS_"
                    // forwards the server's actionInfo text as the error message. Any other
                    // failure, including a null response or null data, gets a fixed generic
                    // message. Both variants keep the MTOP ret code.
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        groupcallback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        groupcallback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }
        });
        // The same response class is used for the cast inside onSuccessIn; a mismatch would make
        // that cast fail.
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupCreateGroupResponse.class);
    }

    /**
     * 更新群信息
     *
     * @param target  group
     * @param updateParams params
     * @param groupcallback   callback
     */
    public void updateGroupRemote(Target target, final Map<String, String> updateParams, final DataCallback<Group> groupcallback) {
        // Only null is rejected. An empty updateParams map passes and is sent as whatever
        // updateParamsToGroupDTO builds from it. This failure is logged only in debug mode, unlike
        // the error-level logs in create and disband.
        if (target == null || updateParams == null) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "target or updateParams empty");
            }
            groupcallback.onError("", "groupTarget or  updateParams empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupUpdateGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupUpdateGroupRequest();
        // The target and the changed fields are merged into one GroupDTO, so the request carries
        // only a single JSON payload and no separate entity id.
        request.setGroupDTO(JSON.toJSONString(GroupDTOConvert.updateParamsToGroupDTO(target, updateParams)));
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponse response = (MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponse)baseOutDo;
                // On success the server returns the updated group, which is converted and
                // delivered. The caller therefore gets the server's view of the group, not its own
                // updateParams echoed back.
                if (response != null && response.getData() != null && response.getData().isSuccess()) {
                    GroupDTO groupDTO = response.getData().getValue();
                    groupcallback.onData(GroupDTOConvert.groupDTOToModel(groupDTO));
                    groupcallback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        groupcallback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        groupcallback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupUpdateGroupResponse.class);
    }

    /**
     * 解散群
     *
     * @param target        group
     * @param params        params
     * @param groupcallback callback
     */
    public void disbandGroupRemote(Target target,  Map<String, String> params,final DataCallback<Boolean> groupcallback) {

        // The params argument of this method is not read anywhere; only the target's id is sent.
        if (target == null) {
            MessageLog.e(TAG, JSON.toJSONString(target));
            groupcallback.onError("", "target empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupDeleteGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupDeleteGroupRequest();
        // The group to disband is identified only by its target id, placed in the entity id field.
        request.setEntityId(target.getTargetId());
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponse response = (MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponse)baseOutDo;
                // Disbanding returns no group data; success is reported as a plain true followed
                // by onComplete.
                if (response != null && response.getData() != null && response.getData().isSuccess()) {
                    groupcallback.onData(true);
                    groupcallback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        groupcallback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        groupcallback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, groupcallback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponse.class);
    }

    /**
     * 获取群成员
     *
     * @param target  group
     * @param memberIds targets
     * @param callback callback
     */
    public void listGroupMembersWithMemberIdsRemote(Target target, List<Target> memberIds,
                                                    final DataCallback<Result<List<GroupMember>>> callback) {
        // Built per call from mIdentifier, like the other lookup businesses. Argument checks and
        // result delivery for member listing happen inside ListGroupMembersWithMemberIdsBusiness.
        ListGroupMembersWithMemberIdsBusiness business = new ListGroupMembersWithMemberIdsBusiness(mIdentifier);
        business.getGroupMemberByMemberIds(target, memberIds, callback);
    }

    /**
     * 获取多个群的多个成员
     *
     * @param groupMemberTargets targets
     * @param callback           callback
     */
    public void listGroupMembersWithTargetsMapRemote(Map<Target, List<Target>> groupMemberTargets,
                                                     final DataCallback<Result<List<GroupMember>>> callback) {
        // The map pairs each group target with the member targets to fetch from it. All of its
        // handling, including empty maps, belongs to ListGroupMembersWithTargetsMapBusiness.
        ListGroupMembersWithTargetsMapBusiness business = new ListGroupMembersWithTargetsMapBusiness(mIdentifier);
        business.getGroupMemberByTargetsMap(groupMemberTargets, callback);
    }

    /**
     * 邀请群成员
     *
     * @param groupMemberTargets memberIds
     * @param toGroupTarget      group
     * @param params             params
     * @param callback           callback
     */
    public void inviteGroupMembersRemote(List<Target> groupMemberTargets, Target toGroupTarget, Map<String,String> params,
                                         final DataCallback<Map<String, Boolean>> callback) {
        // Only nulls are rejected here; an empty member list still produces a request.
        if (groupMemberTargets == null || toGroupTarget == null) {
            MessageLog.e(TAG, "groupMemberTargets or toGroupTarget empty");
            callback.onError("", "groupTarget or groupMemberTargets empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        request.setEntityId(toGroupTarget.getTargetId());
        // Each member target is converted into a group-user DTO tied to the destination group and
        // the extra params, and the list is sent as one JSON string.
        request.setGroupUserDTOList(JSON.toJSONString(GroupMemberDTOConvert.targetListToGroupUserDTOList(
            groupMemberTargets, toGroupTarget, params)));
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponse response = (MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponse)baseOutDo;
                // Here success is a string compared with "true", unlike the boolean isSuccess of
                // create and update. The per-member value map must also be present, or the generic
                // failure path is taken.
                if (response != null && response.getData() != null &&  "true".equals(response.getData().getSuccess()) && response.getData().getValue() != null) {
                    Map<String, MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData.ResultData> value = response.getData().getValue();
                    Map<String, Boolean> data = new HashMap<>();
                    // The server keys results by account id. Each key is turned back into a Target
                    // so that the caller's map is keyed by target id. A member maps to true only
                    // when its own success string equals "true"; "false" or null both give false.
                    for (Map.Entry<String, MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponseData.ResultData> tempRecord : value.entrySet()) {
                        data.put(GroupAccountUtil.accountIdToTarget(tempRecord.getKey()).getTargetId(), "true".equals(
                                tempRecord.getValue().getSuccess()));
                    }
                    callback.onData(data);
                    callback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        callback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        callback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchJoinGroupResponse.class);
    }

    /**
     * 加入群
     *
     * @param groupTarget  groupTarget
     * @param memberTarget memberTarget
     * @param params       params
     * @param callback     callback
     */
    public void joinGroupRemote(Target groupTarget, Target memberTarget, Map<String,String> params,
                                final DataCallback<Boolean> callback) {
       // Joining is an invite of a one-element list holding memberTarget into groupTarget. The map
       // that comes back is reduced to that single member's flag.
       inviteGroupMembersRemote(ListUtil.createArrayList(memberTarget), groupTarget, params, new DataCallback<Map<String, Boolean>>() {
           @Override
           public void onData(Map<String, Boolean> data) {
               // The lookup uses memberTarget's target id, which matches the keys built in
               // inviteGroupMembersRemote from the server's account ids. If the server result
               // lacks this member, the call is reported as an error instead of false.
               if (data != null && data.get(memberTarget.getTargetId()) != null) {
                   callback.onData(data.get(memberTarget.getTargetId()));
               } else {
                   // Because inviteGroupMembersRemote calls onComplete right after onData,
                   // reaching this branch means the caller receives onError and then onComplete.
                   callback.onError("", "get data error", null);
               }
           }

           // Forwarded unchanged, so completion always follows whichever of onData or onError the
           // inner onData produced.
           @Override
           public void onComplete() {
               callback.onComplete();
           }

           // Validation errors, GroupErrorHandler errors and server failures from the invite all
           // pass through unchanged, with their original code and context.
           @Override
           public void onError(String errorCode, String errorMsg, Object context) {
               callback.onError(errorCode, errorMsg, context);
           }
       });
    }

    /**
     * 删除群成员
     *
     * @param group        group
     * @param groupMembers groupMembers
     * @param callback     callback
     */
    public void deleteGroupMembersRemote(Target group, List<Target> groupMembers, final DataCallback<Boolean> callback) {
        // Only nulls are rejected. An empty member list is sent to the server, unlike in
        // blackGroupMember and removeBlackGroupMember, which refuse it.
        if (group == null || groupMembers == null) {
            MessageLog.e(TAG, "group or groupMembers empty");
            callback.onError("", "group or groupMembers empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        request.setEntityId(group.getTargetId());
        // Members are sent as a JSON array of account ids converted from their targets. The same
        // batch-quit request serves exitFromGroupRemote with just the current user's id.
        request.setTargetAccountIds(JSON.toJSONString(GroupAccountUtil.targetListToAccountIdList(groupMembers)));

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse response = (MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse)baseOutDo;
                // The batch-quit result is reported as one boolean for the whole batch; no
                // per-member outcome is read.
                if (response != null && response.getData() != null &&  "true".equals(response.getData().getSuccess())) {
                    callback.onData(true);
                    callback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        callback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        callback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse.class);
    }

    /**
     * 自己退出群
     *
     * @param group    group
     * @param callback callback
     */
    public void exitFromGroupRemote(Target group, final DataCallback<Boolean> callback) {
        if (group == null) {
            MessageLog.e(TAG, "group empty");
            callback.onError("", "group empty", null);
            return;
        }

        // Leaving a group reuses the batch-quit request that deleteGroupMembersRemote uses, rather
        // than a separate endpoint.
        MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        request.setEntityId(group.getTargetId());

        // The member list is a single account id built from the stored mUserId and mUserType. That
        // makes this request remove the user this instance was created for.
        request.setTargetAccountIds(JSON.toJSONString(ListUtil.createArrayList(GroupAccountUtil.userIdAndTypeToAccountId(mUserId, mUserType))));

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse response = (MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse)baseOutDo;
                if (response != null && response.getData() != null &&  "true".equals(response.getData().getSuccess())) {
                    callback.onData(true);
                    callback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        callback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        callback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse.class);
    }

    /**
     * 更新群成员信息
     *
     * @param group        group
     * @param groupMembers groupMember
     * @param updateParams updateParams
     * @param callback     callback
     */
    public void updateGroupMemberRemote(Target group, Target groupMembers,
                                        Map<String, String> updateParams, final DataCallback<GroupMember> callback) {
        // All three arguments must be non-null. As in updateGroupRemote, the rejection is logged
        // only in debug mode.
        if (group == null || groupMembers == null || updateParams == null) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "target or updateParams empty");
            }
            callback.onError("", "groupTarget or  updateParams empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserRequest request = new MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserRequest();
        // Group, member and changed fields are merged into one group-user DTO and sent as a JSON
        // string.
        request.setGroupUserDTO(JSON.toJSONString(GroupMemberDTOConvert.updateParamsToGroupUserDTO(group, groupMembers, updateParams)));
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponse response = (MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponse)baseOutDo;
                // The updated member returned by the server is converted with groupUserDTOToModel
                // and is the only data delivered.
                if (response != null && response.getData() != null && response.getData().isSuccess()) {
                    GroupUserDTO groupUserDTO = response.getData().getValue();
                    callback.onData(GroupMemberDTOConvert.groupUserDTOToModel(groupUserDTO));
                    callback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        callback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        callback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupUpdateGroupUserResponse.class);
    }


    /**
     * 拉黑群成员
     *
     * @param group        group
     * @param groupMembers groupMembers
     * @param callback     callback
     */
    public void blackGroupMember(Target group, List<Target> groupMembers, final DataCallback<Map<String, Boolean>> callback) {
        // Unlike the member deletion, an empty member list is rejected here too. Every rejection
        // uses the same "group empty" message, whichever argument caused it.
        if (group == null || groupMembers == null || groupMembers.isEmpty()) {
            MessageLog.e(TAG, "group empty");
            callback.onError("", "group empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupBatchAddBlackRequest request = new MtopTaobaoWirelessAmp2ImGroupBatchAddBlackRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        request.setGroupEntityId(group.getTargetId());
        // Members are sent as a JSON array of account ids. The field name differs from the one
        // used by the remove-from-blacklist request.
        request.setGroupUserBlackList(JSON.toJSONString(GroupAccountUtil.targetListToAccountIdList(groupMembers)));

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponse response = (MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponse)baseOutDo;
                // Success is the string "true" on the data object. The per-member map is then read
                // directly, without the null check that inviteGroupMembersRemote makes on it.
                if (response != null && response.getData() != null &&  "true".equals(response.getData().getSuccess())) {
                    Map<String, MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData.ResultData> value = response.getData().getValue();
                    Map<String, Boolean> data = new HashMap<>();
                    // Each server key is an account id that is converted back to a target id. Each
                    // flag is true only for a per-member success string of exactly "true".
                    for (Map.Entry<String, MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponseData.ResultData> tempRecord : value.entrySet()) {
                        data.put(GroupAccountUtil.accountIdToTarget(tempRecord.getKey()).getTargetId(), "true".equals(
                                tempRecord.getValue().getSuccess()));
                    }
                    callback.onData(data);
                    callback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        callback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        callback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchAddBlackResponse.class);
    }

    /**
     * 移除群成员黑名单
     *
     * @param group        group
     * @param groupMembers groups
     * @param callback     callback
     */
    public void removeBlackGroupMember(Target group, List<Target> groupMembers, final DataCallback<Map<String, Boolean>> callback) {
        // Rejects a null group, a null member list and an empty member list alike, with the same
        // message used by blackGroupMember.
        if (group == null || groupMembers == null || groupMembers.isEmpty()) {
            MessageLog.e(TAG, "group empty");
            callback.onError("", "group empty", null);
            return;
        }

        MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackRequest request = new MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        request.setGroupEntityId(group.getTargetId());
        // Members are sent as a JSON array of account ids, in the request's target account id list
        // field.
        request.setTargetAccountIdList(JSON.toJSONString(GroupAccountUtil.targetListToAccountIdList(groupMembers)));

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponse response = (MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponse)baseOutDo;
                // Parsed the same way as the add-to-blacklist result: the string "true" means
                // overall success, followed by a per-member map.
                if (response != null && response.getData() != null &&  "true".equals(response.getData().getSuccess())) {
                    Map<String, MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData.ResultData> value = response.getData().getValue();
                    Map<String, Boolean> data = new HashMap<>();
                    // The result map is keyed by target id, converted from the server's account-id
                    // keys. For example, a member whose entry reports "false" still appears in the
                    // map, with false.
                    for (Map.Entry<String, MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponseData.ResultData> tempRecord : value.entrySet()) {
                        data.put(GroupAccountUtil.accountIdToTarget(tempRecord.getKey()).getTargetId(), "true".equals(
                                tempRecord.getValue().getSuccess()));
                    }
                    callback.onData(data);
                    callback.onComplete();
                } else {
                    if (response != null && response.getData() != null && response.getData().getActionCode() != null && response.getData().getActionCode().startsWith("DIS_")) {
                        callback.onError(mtopResponse.getRetCode(), response.getData().getActionInfo(), o);
                    } else {
                        callback.onError(mtopResponse.getRetCode(), "业务服务竟然出错了", o);
                    }
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchDeleteBlackResponse.class);
    }
}
