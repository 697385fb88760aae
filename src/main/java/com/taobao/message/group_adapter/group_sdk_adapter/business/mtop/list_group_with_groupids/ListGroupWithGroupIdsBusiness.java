/*
 * Fetches group info for a list of group targets from a remote batch API, in batches of at most
 * 50. getGroupByGroupIds rejects a null or empty list, then getGroupSequence takes the first 50
 * targets, sends them through mtop, and from each batch's onData forwards the data and recurses on
 * the remainder. mtop builds the request, registers an async listener and fills gaps in the
 * server's answer with mocked groups through mockLackGroup. The caller sees one onData per batch,
 * then a single onComplete once the remainder is empty; the next batch starts only from the inner
 * onData, so a forwarded onError ends the chain without onComplete.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids;

import com.alibaba.fastjson.JSON;
import com.taobao.message.group_adapter.convert.GroupDTOConvert;
import com.taobao.message.group_adapter.convert.GroupTargetUtil;
import com.taobao.message.group_adapter.group_sdk_adapter.business.RemoteListener.RemoteBaseListenerAsync;
import com.taobao.message.group_adapter.group_sdk_adapter.business.errorHandler.GroupErrorHandler;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mock.GroupDataMock;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.mtop.MtopTaobaoWirelessAmp2ImGroupBatchGetGroupRequest;
import com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.mtop.MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponse;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 根据群ids拉取群信息
 */
public class ListGroupWithGroupIdsBusiness {
    private String mIdentifier;
    private static final String TAG = "ListGroupWithGroupIdsBusiness";
    public ListGroupWithGroupIdsBusiness(String identifier){
        mIdentifier = identifier;
    }

    public void getGroupByGroupIds(List<Target> targets, DataCallback<Result<List<Group>>> callback){
        // A null or empty list is reported as an error rather than an empty result, so onComplete
        // is not called in that case.
        if (targets == null || targets.size() == 0){
            MessageLog.e(TAG,JSON.toJSONString(targets));
            callback.onError("","targets empty",null);
            return;
        }
        getGroupSequence(targets,callback);
    }

    /**
     * Each call handles one batch. Example with 120 targets: batches of 50, 50 and 20 each produce
     * one callback.onData, then a fourth call with an empty list calls onComplete.
     */
    private void getGroupSequence(final List<Target> targets, final DataCallback<Result<List<Group>>> callback){
        List<Target> targetIds = targets;
        final List<Target> lastFetchList;
        if (targets.size() > 50){//如果targetIds 大于50个，分批拉取
            // subList returns views backed by the caller's list, so that list must not be
            // structurally changed until the whole sequence finishes.
            targetIds = targets.subList(0,50);
            lastFetchList = targets.subList(50,targets.size());
        } else {
            lastFetchList = new ArrayList<>();
        }
        // Reached after the last batch because the remainder becomes empty; this is the only place
        // in this class that fires the caller's onComplete.
        if (targetIds.size() == 0){
            callback.onComplete();
            return;
        }
        final List<Target> nextFetchLit = lastFetchList;
        mtop(targetIds, new DataCallback<Result<List<Group>>>() {
            @Override
            public void onData(Result<List<Group>> data) {
                callback.onData(data);
                // The next batch is requested only after this batch's data was delivered, so
                // batches run one at a time and in order.
                getGroupSequence(nextFetchLit, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode,errorMsg,data);
            }

            // Empty so that the onComplete mtop sends after every batch does not reach the caller;
            // completion is signalled by the empty-list call instead.
            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Sends one batch request: the targets' group ids are serialized as a JSON array into
     * entityIds, and credentials and app context come from Env.
     */
    private void mtop(final List<Target> targets, final DataCallback<Result<List<Group>>> callback){
        MtopTaobaoWirelessAmp2ImGroupBatchGetGroupRequest request = new MtopTaobaoWirelessAmp2ImGroupBatchGetGroupRequest();
        request.setEntityIds(JSON.toJSONString(GroupTargetUtil.groupTargetListToGroupIdList(targets)));
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(),request,Env.getTTID());
        // Both error paths log the raw response and hand its retCode and retMsg to
        // GroupErrorHandler with the same callback.
        remoteBusiness.registerListener(new RemoteBaseListenerAsync() {
            @Override
            public void onSystemErrorIn(int requestType, MtopResponse response, Object context) {
                MessageLog.e(TAG, JSON.toJSONString(response));
                GroupErrorHandler.handleOnError(response.getRetCode(), response.getRetMsg(),
                    context, callback);
            }

            @Override
            public void onSuccessIn(int requestType, MtopResponse response, BaseOutDo baseOutDo,
                                     Object context) {
                if (MessageLog.isDebug()){
                    MessageLog.d(TAG,JSON.toJSONString(response));
                }
                MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponse mtopResponse = (MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponse)baseOutDo;
                // A success with no parsed body or no data is turned into an error carrying the
                // server's retCode.
                if (mtopResponse == null || mtopResponse.getData() == null){
                    callback.onError(response.getRetCode(),"response model empty",context);
                    return;
                }
                List<Group> group = GroupDTOConvert.groupDTOListToModelList(mtopResponse.getData().getResult());
                // Pads the converted list so every requested target has an entry before data is
                // delivered.
                group = mockLackGroup(targets,group);
                // onData must come before onComplete; getGroupSequence relies on onData to start
                // the next batch.
                callback.onData(Result.obtain(group));
                callback.onComplete();

            }

            @Override
            public void onErrorIn(int i, MtopResponse response, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(response));
                GroupErrorHandler.handleOnError(response.getRetCode(), response.getRetMsg(), o, callback);

            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponse.class);
    }

    /**
     * 没有返回全部的数据时，为缺少的群mock一个补上
     */
    private List<Group> mockLackGroup(List<Target> targets,List<Group> member){
        // Works on a copy so the converted list is left as it was. Example: targets A, B, C and
        // returned groups A and C give A, C, then a mock for B; returned groups keep their order
        // and mocks follow in target order.
        List<Group> result = new ArrayList<>(member);
        // Equal, non-empty sizes are taken as a full answer without checking ids; an empty answer
        // goes through the loop below, so every target gets a mock.
        if (!member.isEmpty() && member.size() == targets.size()){
            return result;
        }
        Set<String> set = getIdSet(member);
        for (Target m : targets){
            // Matching is by targetId and the set is not updated, so a target listed twice and
            // missing from the answer gets two mocks.
            if (!set.contains(m.getTargetId())){
                result.add(GroupDataMock.mockGroup(m));
            }
        }
        return result;
    }

    /**
     * Collects the targetIds of the returned groups for constant-time membership checks; duplicate
     * ids collapse into one entry.
     */
    private Set<String> getIdSet(List<Group> group){
        Set<String> set = new HashSet<>();
        for (Group m : group){
            set.add(m.getTargetId());
        }
        return set;
    }
}
