/*
 * Pages through the server's group rebase listing and pushes each page's groups into the local
 * group receiver, then reports where sync should resume. getGroupRebaseSyncId starts at offset 0
 * with pages of 100. recurseHandleMtop sends one request per page through mtop and, when the
 * server says more data follows, calls itself from inside that page's callback with the offset
 * advanced, so pages are fetched strictly one after another. On the last page it hands the caller
 * the sync id and namespace. An error on any page stops paging and is forwarded to the caller's
 * onError.
 */
package com.taobao.message.group_adapter.sync_adapter.business;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupReceived;
import com.taobao.message.group_adapter.convert.GroupAccountUtil;
import com.taobao.message.group_adapter.convert.GroupDTOConvert;
import com.taobao.message.group_adapter.group_sdk_adapter.business.RemoteListener.RemoteBaseListenerAsync;
import com.taobao.message.group_adapter.remote_model.GroupDTO;
import com.taobao.message.group_adapter.sync_adapter.business.mtop.MtopTaobaoWirelessAmp2ImGroupRebaseRequest;
import com.taobao.message.group_adapter.sync_adapter.business.mtop.MtopTaobaoWirelessAmp2ImGroupRebaseResponse;
import com.taobao.message.group_adapter.sync_adapter.business.mtop.MtopTaobaoWirelessAmp2ImGroupRebaseResponseData;
import com.taobao.message.group_adapter.sync_adapter.business.mtop.remote_protocol.GroupRebaseInfo;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class GroupRebaseBusiness {

    private static final String TAG = "GroupRebaseBusiness";

    /**
     * mIdentifier and mType pick which IGroupReceived the global container returns when groups are
     * stored; mUserId and mUserType build the operator account id and tag every request.
     */
    private String mIdentifier;
    private String mType;
    private String mUserId;
    private String mUserType;

    public GroupRebaseBusiness(String identifier,String type,String mUserId,String mUserType) {
        mIdentifier = identifier;
        mType = type;
        this.mUserId = mUserId;
        this.mUserType = mUserType;
    }

    /**
     * Starts a full rebase at offset 0 with pages of 100. On success dataCallback gets one onData
     * followed by onComplete after the last page; otherwise it gets onError from the failing page.
     */
    public void getGroupRebaseSyncId(DataCallback<GroupRebaseInfo> dataCallback) {
        int index = 0;
        int stepSize = 100;
        recurseHandleMtop(index,stepSize,dataCallback);

    }

    // Fetches one page, stores its groups and keeps paging until the server reports no further data
    private void recurseHandleMtop(final int index, final int stepSize,final DataCallback<GroupRebaseInfo> dataCallback) {
        mtop(index, stepSize, new DataCallback<MtopTaobaoWirelessAmp2ImGroupRebaseResponseData>() {
            @Override
            public void onData(MtopTaobaoWirelessAmp2ImGroupRebaseResponseData data) {
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG," "+ JSON.toJSONString(data));
                }
                // Groups are stored before hasNext is checked, so every page, the last one
                // included, is saved. Storing runs through its own callback and its errors are
                // only logged, so paging goes on even if a save fails.
                saveGroupDTOData(data.getGroupDTOS());
                // hasNext arrives as a string, and only an exact "true" asks for another page; any
                // other value, such as "false", ends paging here.
                if(data.getHasNext().equals("true")){
                    // The offset moves by one page each round, for example 0, then 100, then 200,
                    // until a page reports no next.
                    recurseHandleMtop(index + stepSize, stepSize, dataCallback);
                }else {
                    GroupRebaseInfo groupRebaseInfo = new GroupRebaseInfo();
                    // If the server sends no sync id, the result keeps the default 0; otherwise
                    // the decimal string is parsed to a long.
                    if (data.getSyncId() != null){
                        groupRebaseInfo.setSyncId(Long.valueOf(data.getSyncId()));
                    }
                    // The namespace is read only from the first group of the last page, so an
                    // empty last page leaves it at 0 even if earlier pages had groups.
                    if (data.getGroupDTOS() != null && data.getGroupDTOS().size() != 0){
                        groupRebaseInfo.setNamespace(data.getGroupDTOS().get(0).getNamespace());
                    }
                   dataCallback.onData(groupRebaseInfo);
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object ext) {
                // A failure on any page is passed on as is, with no retry, and no further pages
                // are requested.
                dataCallback.onError(errorCode, errorMsg, ext);
            }

            // Nothing is done here because mtop calls onComplete right after onData, and the final
            // result is already delivered from onData.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends one rebase request for the given index and stepSize. It maps the listener's outcomes
     * onto dataCallback: a system error or business error becomes onError with the response's code
     * and message, and a success with a body becomes onData then onComplete. Each outcome is also
     * recorded with MsgMonitor.
     */
    private void mtop(final int index, final int stepSize, final DataCallback<MtopTaobaoWirelessAmp2ImGroupRebaseResponseData> dataCallback) {
        MtopTaobaoWirelessAmp2ImGroupRebaseRequest mtopTaobaoWirelessAmp2ImGroupRebaseRequest = new MtopTaobaoWirelessAmp2ImGroupRebaseRequest();
        mtopTaobaoWirelessAmp2ImGroupRebaseRequest.setAccessKey(Env.getMtopAccessKey());
        mtopTaobaoWirelessAmp2ImGroupRebaseRequest.setAccessSecret(Env.getMtopAccessToken());
        // The operator account id is derived from the user id and user type given to the
        // constructor.
        mtopTaobaoWirelessAmp2ImGroupRebaseRequest.setOpAccountId(GroupAccountUtil.userIdAndTypeToAccountId(mUserId,mUserType));
        mtopTaobaoWirelessAmp2ImGroupRebaseRequest.setSyncDataType("imGroupEvent");
        mtopTaobaoWirelessAmp2ImGroupRebaseRequest.setIndex(index);
        mtopTaobaoWirelessAmp2ImGroupRebaseRequest.setStepSize(stepSize);
        RemoteBusiness mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), mtopTaobaoWirelessAmp2ImGroupRebaseRequest, Env.getTTID());
        mtopBusiness.setUserInfo(mUserId);
        mtopBusiness.registerListener(new RemoteBaseListenerAsync() {

            @Override
            public void onSystemErrorIn(int i, MtopResponse response, Object o) {
                MessageLog.e(TAG, " "+ JSON.toJSONString(response));
                dataCallback.onError(response.getRetCode(),response.getRetMsg(),o);
                MsgMonitor.commitFail("DataSDK", "group_rebase", response.getRetCode(), response.getRetMsg());
            }

            @Override
            public void onSuccessIn(int i, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo, Object o) {
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG," "+ JSON.toJSONString(mtopResponse));
                }
                // startRequest is given this response class, so the parsed out object is cast back
                // to it here.
                MtopTaobaoWirelessAmp2ImGroupRebaseResponse mtopTaobaoWirelessAmp2ImGroupRebaseResponse = (MtopTaobaoWirelessAmp2ImGroupRebaseResponse)mtopBaseOutDo;
                // A success with no parsed model or no data body is treated as a failure, using
                // the server's ret code and a fixed message.
                if(mtopTaobaoWirelessAmp2ImGroupRebaseResponse == null || mtopTaobaoWirelessAmp2ImGroupRebaseResponse.getData() == null){
                    dataCallback.onError(mtopResponse.getRetCode(), "response model empty", o);
                    MsgMonitor.commitFail("DataSDK", "group_rebase", mtopResponse.getRetCode(), "response model empty");
                }else {
                    dataCallback.onData(mtopTaobaoWirelessAmp2ImGroupRebaseResponse.getData());
                    dataCallback.onComplete();
                    MsgMonitor.commitSuccess("DataSDK", "group_rebase");
                }
            }

            @Override
            public void onErrorIn(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, " "+ JSON.toJSONString(mtopResponse));
                MsgMonitor.commitFail("DataSDK", "group_rebase", mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                dataCallback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(),o);
            }
        });
        // The request is asynchronous; all results come back through the listener registered
        // above.
        mtopBusiness.startRequest(MtopTaobaoWirelessAmp2ImGroupRebaseResponse.class);
    }

    /**
     * A null or empty list skips the receiver lookup entirely. Otherwise the DTOs are converted to
     * models and pushed to the receiver registered under mIdentifier and mType, with null as the
     * second argument and the result only logged.
     */
    private void saveGroupDTOData(List<GroupDTO> groupDTOList) {
        if(groupDTOList != null && groupDTOList.size() > 0){
            IGroupReceived iGroupReceived = GlobalContainer.getInstance().get(IGroupReceived.class, mIdentifier,mType);
            iGroupReceived.onGroupPushReceive(GroupDTOConvert.groupDTOListToModelList(groupDTOList), null, new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG," "+data);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object ext) {
                    MessageLog.e(TAG," "+errorMsg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
