/*
 * Looks up group members for a list of member targets by sending MTOP requests of at most fifty
 * account ids each, one after another. getGroupMemberByMemberIds checks its inputs and starts
 * getGroupMemberSequence, which takes the next slice and hands it to mtop. The slice after it
 * starts only once the current one has delivered data. mtop converts the returned DTOs to
 * GroupMember objects and adds mock members for any requested ids the server left out. The
 * caller's callback gets one onData per batch and then a single onComplete, while an error routed
 * to onError stops the remaining batches.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId;

import com.alibaba.fastjson.JSON;
import com.taobao.message.group_adapter.convert.GroupAccountUtil;
import com.taobao.message.group_adapter.convert.GroupMemberDTOConvert;
import com.taobao.message.group_adapter.group_sdk_adapter.business.RemoteListener.RemoteBaseListenerAsync;
import com.taobao.message.group_adapter.group_sdk_adapter.business.errorHandler.GroupErrorHandler;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mock.GroupDataMock;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId.mtop.MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_memberId.mtop.MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 根据accountIds列表 获取群成员列表
 **/

public class ListGroupMembersWithMemberIdsBusiness {

    private static final String TAG = "ListGroupMembersWithMemberIdsBusiness";

    private String mIdentifier;

    public ListGroupMembersWithMemberIdsBusiness(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * Null checks only; an empty targets list passes and ends at once with onComplete and no
     * onData. The callback itself must be non-null, since every path calls it.
     */
    public void getGroupMemberByMemberIds(final Target groupTarget, final List<Target> targets, DataCallback<Result<List<GroupMember>>> callback) {
        if (groupTarget == null || targets == null) {
            MessageLog.e(TAG, "groupTarget or targets empty ");
            // The error code passed here is an empty string, so callers cannot tell this case
            // apart by code alone.
            callback.onError("", "groupTarget or targets empty", null);
            return;
        }
        getGroupMemberSequence(groupTarget, targets, callback);
    }


    /**
     * Each call handles one slice and recurses on the rest from inside the success callback, so
     * batches run strictly in order. For example, 120 targets become slices of 50, 50 and 20, then
     * an empty list that triggers onComplete.
     */
    private void getGroupMemberSequence(final Target groupTarget, List<Target> targets,final DataCallback<Result<List<GroupMember>>> callback) {
        final List<Target> fetchList;
        final List<Target> nextFetchLit;
        if (targets.size() > 50) {
            // subList returns views backed by the caller's list, and later slices are views of
            // views. The caller must not structurally change targets until the sequence finishes.
            fetchList = targets.subList(0, 50);
            nextFetchLit = targets.subList(50, targets.size());
        } else {
            fetchList = targets;
            nextFetchLit = new ArrayList<>();
        }
        // The end of the recursion: with nothing left to fetch, the sequence finishes with a
        // single onComplete to the caller.
        if (fetchList.size() == 0) {
            callback.onComplete();
            return;
        }
        // The wrapper forwards data and errors but drives the sequence itself instead of passing
        // the caller's callback straight to mtop.
        mtop(groupTarget, fetchList, new DataCallback<Result<List<GroupMember>>>() {
            @Override
            public void onData(Result<List<GroupMember>> data) {
                callback.onData(data);
                // The next slice is requested only after this batch's data has been forwarded, so
                // results reach the caller in batch order.
                getGroupMemberSequence(groupTarget, nextFetchLit, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // No further slice is requested after an error, so any members not yet fetched are
                // never reported.
                callback.onError(errorCode, errorMsg,data);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * mtop请求获取群成员
     * @param targets
     * @param callback
     */
    private void mtop(final Target groupTarget, List<Target> targets,final DataCallback<Result<List<GroupMember>>> callback) {
        MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserRequest request
                = new MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        // Targets are mapped to account ids and sent as one JSON array string, the format the
        // request's accountIds field expects.
        request.setAccountIds(JSON.toJSONString(GroupAccountUtil.targetListToAccountIdList(targets)));
        request.setGroupEntityId(groupTarget.getTargetId());

        // The listener must be registered before startRequest below, or the request's outcome
        // would have no handler.
        RemoteBusiness requestBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        requestBusiness.registerListener(new RemoteBaseListenerAsync() {

            @Override
            public void onSystemErrorIn(int requestType, MtopResponse response, Object handler) {
                MessageLog.e(TAG,JSON.toJSONString(response));
                // System failures and business errors (onErrorIn below) take the same path: the
                // response's retCode and retMsg go to GroupErrorHandler together with the caller's
                // callback.
                GroupErrorHandler.handleOnError(response.getRetCode(),response.getRetMsg(),handler,callback);
            }

            @Override
            public void onSuccessIn(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                // The whole response is serialized only when debug logging is on, because the JSON
                // is needed just for this log line.
                if(MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(response));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse mtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse
                        = (MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse) baseOutDo;
                // A successful response without a typed body or data payload is not treated as
                // empty data; it goes to the else branch as an error.
                if (mtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse != null && mtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse.getData() != null) {
                    List<GroupMember> groupMembers =  GroupMemberDTOConvert.groupUserDTOListToModelList(mtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse.getData().getResult());
                    // Passes the requested targets so ids missing from the server reply can be
                    // filled in.
                    List<GroupMember> groupMemberList = mockLackGroupMember(groupTarget,targets,groupMembers);
                    callback.onData(Result.obtain(groupMemberList));
                    callback.onComplete();
                } else {
                    // The server's retCode is reused as the error code, with a fixed message and
                    // the request handler as data.
                    callback.onError(response.getRetCode(),"response model empty",handler);
                }
            }

            @Override
            public void onErrorIn(int requestType, MtopResponse response, Object handler) {
                MessageLog.e(TAG,JSON.toJSONString(response));
                GroupErrorHandler.handleOnError(response.getRetCode(),response.getRetMsg(),handler,callback);

            }
        });
        requestBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserResponse.class);
    }


    /**
     * 对于未被获取到list的accountId 用mock结果替代
     * @param groupTarget
     * @param targets
     * @param groupMembers
     */
    private List<GroupMember> mockLackGroupMember(Target groupTarget,List<Target> targets,List<GroupMember> groupMembers){
        // The result starts as a copy of the server list, so the appended mocks never change
        // groupMembers itself.
        List<GroupMember> groupMemberList = new ArrayList<>(groupMembers);
        // Only the counts are compared: if they match, the list is returned unchanged and ids are
        // not checked. For example, 50 requested and 47 returned gives an id set of 47, and each
        // of the 3 missing targets gets a mock member, for 50 in total.
        if(groupMembers.isEmpty()||groupMembers.size()!=targets.size()){
            Set<String> getTargetIdSet = getIdSet(groupMembers);
            for (Target target : targets) {
                if(!getTargetIdSet.contains(target.getTargetId())){
                    groupMemberList.add(GroupDataMock.mockGroupMember(target,groupTarget));
                }
            }
        }
        return groupMemberList;
    }


    /**
     * Set of the target ids of the returned members, so each requested target can be checked for
     * presence in constant time. Duplicate ids collapse to one entry.
     */
    private Set<String> getIdSet( List<GroupMember> groupMembers ){
        Set<String> groupMemberIdSet = new HashSet<>();
        for (GroupMember member : groupMembers) {
            groupMemberIdSet.add(member.getTargetId());
        }
        return groupMemberIdSet;
    }
}
