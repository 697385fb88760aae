/*
 * Fetches group data for the group chat: the member list of one group with display names merged
 * in, and whether the current user may create a group. Member loading is a two-stage callback
 * chain. The group is listed first, its members are optionally cut to a maximum count, and that
 * list goes to the merge step, whose converted results reach the caller's callback. The create
 * check exists as an asynchronous request that reports to a listener and as a blocking call that
 * returns a pair of show flag and URL.
 */
package com.taobao.message.groupchat.data;

import android.support.v4.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateRequest;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponse;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponseData;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponseDataResult;
import com.taobao.message.group.constant.GroupUIConstant;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupMemberVOConvert;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GroupBizDatasource {
    /**
     * 获取群成员，extInfo 中的 max_count 限制返回数量
     */
    public static void getGroupAllMembers(final String groupId, final String accountType, final Map<String, Object> extInfo, final DataCallback<List<GroupMemberVO>> dataCallback) {
        // A single-target list is requested. Results arrive through onData and are acted on only
        // in onComplete.
        MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), accountType).getGroupService().listGroupWithGroupIds(
                Arrays.asList(Target.obtain(groupId)),
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                new DataCallback<List<Group>>() {
                    // Collects groups across onData calls so that onComplete sees every batch;
                    // null or empty batches are skipped.
                    List<Group> groupList = new ArrayList<>();

                    @Override
                    public void onComplete() {
                        if (groupList != null && !groupList.isEmpty()) {
                            // Only the first group is used, since one target was requested.
                            List members = groupList.get(0).getMembers();
                            if (extInfo != null && extInfo.get("max_count") != null) {
                                // max_count must be stored as an Integer; another numeric type
                                // such as a Long would throw ClassCastException here.
                                int maxCount = (Integer) extInfo.get("max_count");
                                // Truncation only shrinks the list. With 50 members and max_count
                                // 20 the first 20 are kept, while max_count 80 keeps all 50.
                                // subList gives a view of the list, not a copy.
                                if (maxCount < members.size()) {
                                    members = members.subList(0, maxCount);
                                }
                            }
                            // The caller's onComplete is not called here; it comes later from the
                            // merge step's own onComplete.
                            mergeDatasourceGroupMembers(groupId, members, accountType, dataCallback);
                        } else {
                            dataCallback.onError("", "listGroupWithTargets  empty", null);
                        }
                    }

                    @Override
                    public void onError(String code, String msg, Object data) {
                        dataCallback.onError(code, msg, data);
                    }

                    @Override
                    public void onData(List<Group> data) {
                        if (data != null && data.size() > 0) {
                            groupList.addAll(data);
                        }
                    }
                });
    }

    /**
     * Every failure path calls listener.onError with the response message and null, including a
     * successful response without the expected data. Only a complete result reaches onSuccess with
     * the URL and the show flag.
     */
    public static void isCanCreateGroup(final MsgCenterCommonResponseListener listener) {
        MtopTaobaoCstGroupIsshowcreateRequest isShowRequest = new MtopTaobaoCstGroupIsshowcreateRequest();
        RemoteBusiness mRemoteBusiness = CMRemoteBusiness.build(isShowRequest, Env.getTTID());
        mRemoteBusiness.setBizId(GroupUIConstant.WX_BIZ_ID);
        mRemoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(mtopResponse.getRetMsg(), null);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The body must be the expected response type and carry a non-null data result;
                // anything else is reported as an error.
                if (baseOutDo != null && baseOutDo instanceof MtopTaobaoCstGroupIsshowcreateResponse) {
                    MtopTaobaoCstGroupIsshowcreateResponseData responseData = ((MtopTaobaoCstGroupIsshowcreateResponse) baseOutDo).getData();
                    if (responseData != null && responseData.data != null) {
                        MtopTaobaoCstGroupIsshowcreateResponseDataResult dataResult = responseData.data;
                        listener.onSuccess(dataResult.url, dataResult.show);
                    } else {
                        listener.onError(mtopResponse.getRetMsg(), null);
                    }
                } else {
                    listener.onError(mtopResponse.getRetMsg(), null);
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(mtopResponse.getRetMsg(), null);
            }
        }).startRequest(MtopTaobaoCstGroupIsshowcreateResponse.class);
    }

    public static Pair<Boolean, String> isCanCreateGroupSync() {
        MtopTaobaoCstGroupIsshowcreateRequest isShowRequest = new MtopTaobaoCstGroupIsshowcreateRequest();
        RemoteBusiness mRemoteBusiness = CMRemoteBusiness.build(isShowRequest, Env.getTTID());
        mRemoteBusiness.setBizId(GroupUIConstant.WX_BIZ_ID);
        // The request is sent synchronously, and the result is read from this call's return value
        // rather than through a listener.
        MtopResponse mtopResponse = mRemoteBusiness.syncRequest();
        // These defaults mean a missing response or missing data result yields (false, "").
        boolean show = false;
        String url = "";

        if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
            // The data part is parsed again from its JSON string into the response data class
            // instead of coming as a typed output object.
            MtopTaobaoCstGroupIsshowcreateResponseData responseData = JSON.parseObject(mtopResponse.getDataJsonObject().toString(), MtopTaobaoCstGroupIsshowcreateResponseData.class);
            MtopTaobaoCstGroupIsshowcreateResponseDataResult dataResult = responseData.data;
            if (dataResult != null) {
                url = dataResult.url;
                show = dataResult.show;
            }
        }
        return new Pair<>(show, url);
    }

    /**
     * 获取群成员并合并昵称
     */
    public static void mergeDatasourceGroupMembers(final String groupId
            , List<Target> targetList
            , final String accountType
            , final DataCallback<List<GroupMemberVO>> dataCallback) {
        // A new merge helper is built on each call, for the current identifier and the given
        // account type.
        MemberMergeImpl memberMerge = new MemberMergeImpl(TaoIdentifierProvider.getIdentifier(), accountType);
        memberMerge.getGroupMemberByTargetListMergeName(
                Target.obtain(groupId),
                targetList,
                null,
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onComplete() {
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(String code, String msg, Object data) {
                        dataCallback.onError(code, msg, data);
                    }

                    @Override
                    public void onData(List<GroupMember> data) {
                        // Each batch of members is converted to view objects tagged with the group
                        // target and passed on at once, so the caller may get several onData calls
                        // before onComplete.
                        dataCallback.onData(GroupMemberVOConvert.modelListToVOList(data, Target.obtain(groupId)));
                    }
                }
        );
    }

}
