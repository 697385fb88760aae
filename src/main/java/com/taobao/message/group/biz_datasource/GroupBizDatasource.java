/*
 * Fetches group data for callers in two ways. The create-group check builds a remote request for
 * the isshowcreate API and reports the returned url and show flag. It reports them either through
 * a listener when the request finishes or as a Pair from a blocking call. The member path asks the
 * data SDK service for one group and trims its member list to an optional max_count. It then hands
 * the trimmed list to the member merge, whose merged members are converted to view objects for the
 * caller's callback. Every method is static and no state is kept between calls.
 */
package com.taobao.message.group.biz_datasource;

import android.support.v4.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateRequest;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponse;
import com.taobao.message.group.biz_datasource.isshowcreate.MtopTaobaoCstGroupIsshowcreateResponseData;
import com.taobao.message.group.model.GroupMemberVO;
import com.taobao.message.group.model.GroupMemberVOConvert;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Constants;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GroupBizDatasource {

    /**
     * Each of the three remote callbacks forwards to exactly one listener method. Every failure
     * route, including a success reply that lacks the nested data object, ends in listener.onError
     * with the response's retMsg and a null second argument.
     */
    public static void isCanCreateGroup(final MsgCenterCommonResponseListener listener) {
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(new MtopTaobaoCstGroupIsshowcreateRequest(), TaoHelper.a());
        remoteBusiness.setBizId(Constants.WX_BIZ_ID);
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(mtopResponse.getRetMsg(), null);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The response type and both nested data levels must all be present before success
                // is reported; otherwise control falls through to the onError call below.
                if (baseOutDo != null && baseOutDo instanceof MtopTaobaoCstGroupIsshowcreateResponse) {
                    MtopTaobaoCstGroupIsshowcreateResponseData mtopRes = ((MtopTaobaoCstGroupIsshowcreateResponse)baseOutDo).getData();
                    if (mtopRes != null && mtopRes.data != null) {
                        listener.onSuccess(mtopRes.data.url, mtopRes.data.show);
                        return;
                    }
                }
                listener.onError(mtopResponse.getRetMsg(), null);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(mtopResponse.getRetMsg(), null);
            }
        }).startRequest(MtopTaobaoCstGroupIsshowcreateResponse.class);
    }

    /**
     * Waits for the reply on the calling thread instead of registering a listener, and parses the
     * raw data JSON itself into the response data class. A missing response, missing data or
     * missing nested result keeps the defaults, so the caller gets false and an empty url rather
     * than an error.
     */
    public static Pair<Boolean, String> isCanCreateGroupSync() {
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(new MtopTaobaoCstGroupIsshowcreateRequest(), TaoHelper.a());
        remoteBusiness.setBizId(Constants.WX_BIZ_ID);
        MtopResponse mtopResponse = remoteBusiness.syncRequest();
        String url = "";
        boolean show = false;
        if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
            MtopTaobaoCstGroupIsshowcreateResponseData mtopRes = JSON.parseObject(mtopResponse.getDataJsonObject().toString(), MtopTaobaoCstGroupIsshowcreateResponseData.class);
            if (mtopRes != null && mtopRes.data != null) {
                url = mtopRes.data.url;
                show = mtopRes.data.show;
            }
        }
        // The Pair holds show first and url second.
        return new Pair<>(show, url);
    }

    /**
     * The service is looked up for the current identifier and the given profile code. If extInfo
     * carries max_count, that value must be an Integer because it is cast and unboxed directly.
     */
    public static void getGroupAllMembers(final String groupId, final String profileConfigCode, final Map<String, Object> extInfo, final DataCallback<List<GroupMemberVO>> callback) {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), profileConfigCode);
        dataSDKService.getGroupService().listGroupWithTargets(Arrays.asList(Target.obtain(groupId)), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Group>>>() {
            @Override
            public void onData(Result<List<Group>> data) {
                // A null result, a null list or an empty list is reported as an error with an
                // empty code. Otherwise only the first group is used, since only one target was
                // requested.
                if (data == null || data.getData() == null || data.getData().isEmpty()) {
                    callback.onError("", "listGroupWithTargets  empty", null);
                    return;
                }
                List groupMembers = data.getData().get(0).getMembers();
                if (extInfo != null && extInfo.get("max_count") != null) {
                    int maxCount = (int) extInfo.get("max_count");
                    // Trimming keeps the first maxCount members in list order: for example, 120
                    // members with max_count 50 pass 50 on, while a max_count of 120 or more
                    // leaves the list untouched.
                    if (maxCount < groupMembers.size()) {
                        groupMembers = groupMembers.subList(0, maxCount);
                    }
                }
                mergeDatasourceGroupMembers(groupId, groupMembers, profileConfigCode, callback);
            }

            // The caller's onComplete is never sent from this lookup; in this path it comes only
            // from the member merge below.
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                callback.onError(errorCode, errorMessage, data);
            }
        });
    }

    /**
     * Merges names for the given member targets within the group and converts the merged members
     * to view objects. The caller's callback receives onData, onComplete and onError as the merge
     * reports them, unfiltered.
     */
    public static void mergeDatasourceGroupMembers(String groupId, List<Target> targetList,
                                                   String profileConfigCode, final DataCallback<List<GroupMemberVO>> callback) {
            MemberMergeImpl memberMerge = new MemberMergeImpl(TaoIdentifierProvider.getIdentifier(), profileConfigCode);
        memberMerge.getGroupMemberByTargetListMergeName(Target.obtain(groupId), targetList, null, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> datasourceMember) {
                List<GroupMemberVO> groupMemberVOs = GroupMemberVOConvert.modelListToVOList(datasourceMember);
                callback.onData(groupMemberVOs);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                callback.onError(errorCode, errorMessage, data);
            }
        });
    }
}
