/*
 * Fetches members of several groups through the mtop batchGetMultiGroupUsers API, given a map from
 * each group Target to the member Targets wanted in it. getGroupMemberSequence splits the map into
 * batches of fewer than 100 members and sends them one at a time, requesting each batch only after
 * the previous one delivered its data. For each batch, mtop serializes the map, flattens the
 * successful per-group results, converts them to GroupMember, and adds a mock member for each
 * requested id that the server did not return. The caller gets one onData per batch, then a single
 * onComplete.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map;

import com.alibaba.fastjson.JSON;
import com.taobao.message.group_adapter.convert.GroupAccountUtil;
import com.taobao.message.group_adapter.convert.GroupMemberDTOConvert;
import com.taobao.message.group_adapter.group_sdk_adapter.business.RemoteListener.RemoteBaseListenerAsync;
import com.taobao.message.group_adapter.group_sdk_adapter.business.errorHandler.GroupErrorHandler;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mock.GroupDataMock;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.mtop.MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.mtop.MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersResponse;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.mtop.ResultData;
import com.taobao.message.group_adapter.remote_model.GroupUserDTO;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ListGroupMembersWithTargetsMapBusiness {
    private static final String TAG = "ListGroupMembersWithTargetsMapBusiness";
    private String mIdentifier;

    public ListGroupMembersWithTargetsMapBusiness(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * A null or empty map ends in onError with an empty error code and no network request, so
     * onComplete is not called on this path.
     */
    public void getGroupMemberByTargetsMap(final Map<Target, List<Target>> queryMap, final DataCallback<Result<List<GroupMember>>> callback) {
        if (queryMap == null || queryMap.size() == 0) {
            MessageLog.e(TAG, "groupTarget or targets empty ");
            callback.onError("", "queryMap empty", null);
            return;
        }
        getGroupMemberSequence(queryMap, callback);
    }

    /**
     * Greedy batching: each entry joins the batch while the member total stays under 100, and the
     * rest wait for the next round. An entry that alone reaches 100 is sent in a batch of its own.
     * Example: sizes 60, 50, 30 in iteration order give a batch of
     * 60 + 30 = 90, and the 50 is deferred. HashMap order decides which entries share a batch.
     */
    private void getGroupMemberSequence(final Map<Target, List<Target>> queryMap, final DataCallback<Result<List<GroupMember>>> callback) {
        // size counts only the members admitted in this round and restarts at zero in each
        // recursive call; fetchMap holds this round's entries and mapLeft holds the later ones.
        int size = 0;
        Map<Target, List<Target>> fetchMap = new HashMap<>();
        final Map<Target, List<Target>> mapLeft = new HashMap<>();
        for (Map.Entry<Target, List<Target>> entry : queryMap.entrySet()) {
            if (entry.getValue().size() + size < 100 || fetchMap.isEmpty()) {
                size += entry.getValue().size();
                fetchMap.put(entry.getKey(), entry.getValue());
            }else {
                mapLeft.put(entry.getKey(), entry.getValue());
            }
        }
        // fetchMap is empty only when the map passed in is empty, which happens once a recursive
        // call receives no leftovers. This is the only place where the caller's onComplete fires.
        // Trace: sizes 60, 50, 30 send {60, 30}, then {50}, then an empty map completes.
        if (fetchMap.size() == 0) {
           callback.onComplete();
           return;
        }
        mtop(fetchMap, new DataCallback<Result<List<GroupMember>>>() {
            @Override
            public void onData(Result<List<GroupMember>> data) {
                // Data is forwarded before the next batch starts, so batches run strictly in
                // sequence and the caller sees one onData per batch.
                callback.onData(data);
                getGroupMemberSequence(mapLeft, callback);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                // An error ends the sequence: no later batch is requested and the caller's
                // onComplete is never called.
                callback.onError(errorCode, errorMsg, errorData);
            }
        });
    }

    private void mtop(final Map<Target, List<Target>> fetchMap, final DataCallback<Result<List<GroupMember>>> callback) {
        MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersRequest mtopGroupMemberRequest = new MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersRequest();
        mtopGroupMemberRequest.setAccessKey(Env.getMtopAccessKey());
        mtopGroupMemberRequest.setAccessSecret(Env.getMtopAccessToken());
        // The params map each group's target id to the account id list of its requested members.
        // Below, it is serialized as one JSON object in the params field's Map<groupId, userIds>
        // form.
        Map<String, List<String>> mapParam = new HashMap<>();
        for (Map.Entry<Target, List<Target>> entry : fetchMap.entrySet()) {
            mapParam.put(entry.getKey().getTargetId(), GroupAccountUtil.targetListToAccountIdList(entry.getValue()));
        }
        mtopGroupMemberRequest.setParams(JSON.toJSONString(mapParam));
        RemoteBusiness mtopGroup = CMRemoteBusiness.build(Env.getApplication(), mtopGroupMemberRequest, Env.getTTID());
        mtopGroup.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int i, MtopResponse mtopResponse, Object o) {
                // System errors and business errors (onErrorIn) both hand the mtop retCode and
                // retMsg to GroupErrorHandler together with the callback.
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, JSON.toJSONString(mtopResponse));
                }
                // The cast relies on startRequest naming this same response class, so the two must
                // change together.
                MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersResponse groupUserResponse = (MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersResponse) baseOutDo;
                // A null response object or a null data map counts as a failure, reported with the
                // message "response model empty".
                if (groupUserResponse != null && groupUserResponse.getData() != null) {
                    List<GroupUserDTO> groupUserDTOList = getMtopGroupUserList(groupUserResponse.getData());
                    List<GroupMember> groupMemberList = GroupMemberDTOConvert.groupUserDTOListToModelList(groupUserDTOList);
                    List<GroupMember> resultList = mockLackGroupMember(fetchMap, groupMemberList);
                    // onData is followed by onComplete here; the batching wrapper ignores the
                    // onComplete.
                    callback.onData(Result.obtain(resultList));
                    callback.onComplete();

                } else {
                    callback.onError(mtopResponse.getRetCode(), "response model empty", o);
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                GroupErrorHandler.handleOnError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o, callback);
            }
        });
        mtopGroup.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchGetMultiGroupUsersResponse.class);
    }
    /**
     * Flattens the per-group results into one list. Only entries whose success string is exactly
     * "true" and whose value is non-null contribute. Example: g1 with success "true" and two
     * users, plus g2 with success "false", yields those two users, and the members requested for
     * g2 are mocked later.
     */
    private List<GroupUserDTO> getMtopGroupUserList(Map<String, ResultData> value) {
        List<GroupUserDTO> result = new ArrayList<>();
        if (value == null || value.size() == 0) {
            return result;
        }
        for (Map.Entry<String, ResultData> entry : value.entrySet()) {
            if ("true".equals(entry.getValue().getSuccess()) && entry.getValue().getValue() != null) {
                result.addAll(entry.getValue().getValue());
            }
        }
        return result;
    }

    /**
     * Starts from the returned members and appends GroupDataMock.mockGroupMember(target, group)
     * for each requested target whose id is absent from the returned ids. Matching uses the target
     * id alone, across every group in the batch. Example: fetching {g1: [u1, u2]} with only u1
     * returned gives [u1, mock of u2 in g1].
     */
    private List<GroupMember> mockLackGroupMember(Map<Target, List<Target>> fetchMap, List<GroupMember> groupMemberList) {
        List<GroupMember> resultList = new ArrayList<>(groupMemberList);
        Set<String> idSet = getIdSet(groupMemberList);
        if (fetchMap != null && !fetchMap.isEmpty()) {
            for (Map.Entry<Target, List<Target>> entry : fetchMap.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    for (Target accountId : entry.getValue()) {
                        if (!idSet.contains(accountId.getTargetId())) {
                            resultList.add(GroupDataMock.mockGroupMember(accountId, entry.getKey()));
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Target ids of the returned members; duplicates collapse, so only presence matters.
     */
    private Set<String> getIdSet(List<GroupMember> groupMemberList) {
        Set<String> idSet = new HashSet<>();
        for (GroupMember groupMember : groupMemberList) {
            idSet.add(groupMember.getTargetId());
        }
        return idSet;
    }
}
