/*
 * Asks the server, in one POST remote call, whether users may join the group given by ccode, and
 * reports the answer through a DataCallback. The batch overload sends all user IDs at once and
 * returns the subset allowed to join. The single-user overload returns null data when the user is
 * allowed, or the server's refusal message and url when not. Bad parameters are rejected before
 * any request, with onError called on the caller's thread. The isVerifyWhenEnterGroup overloads
 * check whether a group object of either GroupVO type has bizType "1".
 */
package com.taobao.message.group.control;

import android.text.TextUtils;

import com.taobao.message.group.biz_datasource.usercanjoin.GroupUserJoinMessage;
import com.taobao.message.group.biz_datasource.usercanjoin.MtopTaobaoGlobalbuysGroupUsercanjoinRequest;
import com.taobao.message.group.biz_datasource.usercanjoin.MtopTaobaoGlobalbuysGroupUsercanjoinResponse;
import com.taobao.message.group.biz_datasource.usercanjoin.MtopTaobaoGlobalbuysGroupUsercanjoinResponseData;
import com.taobao.message.group.model.GroupVO;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class GlobalBuyEnterGroupBusiness {


    /**
     * 批量验证
     */
    public static void VerifyWhenEnter(String ccode, List<String> userIDList,
                                       final DataCallback<Set<String>> verifyListener) {

        // An empty ccode, or a null or empty ID list, fails at once. verifyListener must not be
        // null, since every path calls it.
        if (TextUtils.isEmpty(ccode) || userIDList == null || userIDList.size() == 0) {
            verifyListener.onError("", "param error", null);
            return;
        }
        MtopTaobaoGlobalbuysGroupUsercanjoinRequest requestData =
                new MtopTaobaoGlobalbuysGroupUsercanjoinRequest();
        requestData.setCCode(ccode);
        requestData.setUserIdList(ListUtil.joinListBySeparator(userIDList, ","));

        RemoteBusiness business = (RemoteBusiness) CMRemoteBusiness.build(Globals.a(), requestData,
                Env.getTTID()).registeListener(new IRemoteBaseListener() {
            // Each of the three callbacks below ends in exactly one verifyListener call.
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                                  Object o) {

                MtopTaobaoGlobalbuysGroupUsercanjoinResponseData result =
                        (MtopTaobaoGlobalbuysGroupUsercanjoinResponseData) baseOutDo
                                .getData();
                if (result == null) {
                    verifyListener.onError("", "数据异常,过滤失败", null);
                    return;
                }

                // A non-zero business code is passed on with the server's own message.
                if (result.code != 0) {
                    verifyListener.onError("", result.message, null);
                    return;
                }

                // Only users whose entry has canJoin == 1 are collected; any other value is left
                // out. For example, {"11": canJoin 1, "22": canJoin 0} yields {"11"}.
                if (result.resultMap != null) {
                    Set<String> successGroupUser = new HashSet<>();
                    for (Map.Entry<String, GroupUserJoinMessage> entry :
                            result.resultMap.entrySet()) {
                        if (entry.getValue().canJoin == 1) {
                            successGroupUser.add(entry.getKey());
                        }
                    }
                    verifyListener.onData(successGroupUser);
                } else {
                    verifyListener.onError("", "过滤失败", null);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // The server's retMsg is shown unless the return code is UNKNOWN_FAIL_CODE, in
                // which case a generic filtering-failed text is used.
                String errorMsg = !mtopResponse.getRetCode().equals("UNKNOWN_FAIL_CODE")
                        ? mtopResponse.getRetMsg() : "过滤失败";
                verifyListener.onError("", errorMsg, null);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                verifyListener.onError("", "过滤失败", null);
            }
        }).reqMethod(MethodEnum.POST);

        business.startRequest(MtopTaobaoGlobalbuysGroupUsercanjoinResponse.class);
    }

    /**
     * 校验群设置入群的条件
     */
    public static void VerifyWhenEnter(String ccode, String userId, final DataCallback<Set<String>> verifyListener) {

        // Sends the same request as the batch overload, but the user ID list holds only this one
        // ID.
        if (TextUtils.isEmpty(ccode) || TextUtils.isEmpty(userId)) {
            verifyListener.onError("", "param error", null);
            return;
        }
        MtopTaobaoGlobalbuysGroupUsercanjoinRequest requestData =
                new MtopTaobaoGlobalbuysGroupUsercanjoinRequest();
        requestData.setCCode(ccode);
        requestData.setUserIdList(userId);

        RemoteBusiness business = (RemoteBusiness) CMRemoteBusiness.build(Globals.a(), requestData,
                Env.getTTID()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                                  Object o) {

                MtopTaobaoGlobalbuysGroupUsercanjoinResponseData result =
                        (MtopTaobaoGlobalbuysGroupUsercanjoinResponseData) baseOutDo
                                .getData();
                if (result == null) {
                    verifyListener.onError("", "数据异常,加群失败", null);
                    return;
                }

                if (result.code != 0) {
                    verifyListener.onError("", result.message, null);
                    return;
                }

                // Success is signalled by onData(null), so the caller learns only that the user
                // may join. A refusal passes the server's per-user message, with its url as
                // onError's third argument.
                if ((result.resultMap != null) && result.resultMap.containsKey(userId)) {
                    if (result.resultMap.get(userId).canJoin == 1) {
                        verifyListener.onData(null);
                    } else {
                        verifyListener
                                .onError("", result.resultMap.get(userId).message, (result.resultMap.get(userId).url));
                    }
                } else {
                    // A missing map, or no entry for this user, counts as a failed join.
                    verifyListener.onError("", "加群失败", null);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                String errorMsg = !mtopResponse.getRetCode().equals("UNKNOWN_FAIL_CODE")
                        ? mtopResponse.getRetMsg() : "加群失败";
                verifyListener.onError("", errorMsg, null);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                verifyListener.onError("", "加群失败", null);
            }
        }).reqMethod(MethodEnum.POST);

        business.startRequest(MtopTaobaoGlobalbuysGroupUsercanjoinResponse.class);
    }

    //是否群对象来自入群时校验
    public static boolean isVerifyWhenEnterGroup(GroupVO groupModelResult) {
        // Comparing from the literal side makes a null bizType return false instead of throwing.
        return "1".equals(groupModelResult.bizType);
    }

    /**
     * Same check for the GroupVO type from the groupchat model package.
     */
    public static boolean isVerifyWhenEnterGroup(com.taobao.message.groupchat.model.GroupVO groupModelResult) {
        return "1".equals(groupModelResult.bizType);
    }
}
