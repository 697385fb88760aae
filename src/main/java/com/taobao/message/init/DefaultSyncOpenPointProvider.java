/*
 * Reports each stage of a message sync round to a full-link tracing facility and decides whether a
 * sync request should be sent for a given account. The three begin callbacks hand their reporting
 * work to FullLinkSinglePool and return a context map straight away: beginSync records step "100",
 * beginSyncRequest records "200", and beginSyncResponse records "210" on success or "220" on
 * failure. Each step is recorded once per entry of the sync body's type-and-uniqId map, or once
 * with a null key when that map is null or empty. On success, the response step parses the
 * returned data items and attaches message details built from items whose header type is 1.
 */
package com.taobao.message.init;

import android.app.Application;

import com.taobao.login4android.api.Login;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.kit.fulllink.FullLinkHelper;
import com.taobao.message.datasdk.kit.fulllink.FullLinkSinglePool;
import com.taobao.message.datasdk.kit.fulllink.FullLinkStatistic;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.result.Result;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.ProtocolParser;
import com.taobao.message.ripple.base.procotol.handler.DownMessageAdapterBodyHandler;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;
import com.taobao.message.sync_sdk.sdk.model.DataSyncModel;
import com.taobao.tao.messagekit.core.MsgEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSyncOpenPointProvider implements MessageSyncFacade.SyncOpenPointProvider {

    /**
     * Read only in beginSyncResponse, as the source of the network state that is attached to every
     * response record.
     */
    private Application app;

    public DefaultSyncOpenPointProvider(Application app) {
        this.app = app;
    }

    @Override
    public Map<String, Object> beginSync(CommandSyncModel commandSyncModel, Map<String, Object> context, boolean isSubscribe) {
        // With no sync body or no current account, the context goes back unchanged and no "100"
        // step is scheduled.
        if (commandSyncModel.getSyncBody() == null) {
            return context;
        }

        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());

        if (account == null) {
            return context;
        }

        // The task runs later on the pool and captures both account and context, so the caller
        // gets the same context map back before the records are necessarily written.
        FullLinkSinglePool.execute(() -> {
            FullLinkStatistic.statistic("100", context);
            Map<String, String> regexMap = commandSyncModel.getSyncBody().getTypeAndUniqIdMap();

            // With two map entries, fullLinkFirstStep runs twice, each time with that entry's
            // value as the third argument and its key as the ninth; an empty map gives a single
            // call with both set to null.
            if(regexMap == null || CollectionUtil.isEmpty(regexMap)) {
                Map<String, Object> extParams = new HashMap<>();
                // Each call gets its own extParams map, and isActive carries the isSubscribe flag
                // into the first-step record.
                extParams.put("isActive", isSubscribe);
                FullLinkHelper.fullLinkFirstStep(String.valueOf(account.getUserId()),
                        "1", null, "100", "1000", null, -1, extParams, null, context, true);
            } else {
                for(Map.Entry<String, String> tmpRgx : regexMap.entrySet()) {
                    Map<String, Object> extParams = new HashMap<>();
                    extParams.put("isActive", isSubscribe);
                    FullLinkHelper.fullLinkFirstStep(String.valueOf(account.getUserId()),
                            "1", tmpRgx.getValue(), "100", "1000", null, -1, extParams, tmpRgx.getKey(), context, true);
                }
            }
            FullLinkStatistic.statistic("100 end", context);
        });
        return context;
    }

    @Override
    public Map<String, Object> beginSyncRequest(CommandSyncModel commandSyncModel, Map<String, Object> context) {
        // Unlike beginSync, this method checks neither the account nor a null sync body before
        // scheduling; the null body is handled inside the task by falling back to a single record
        // with a null key.
        FullLinkSinglePool.execute(() -> {
            FullLinkStatistic.statistic("100 -> 200 begin", context);
            if(commandSyncModel.getSyncBody() == null || commandSyncModel.getSyncBody().getTypeAndUniqIdMap() == null
                    || CollectionUtil.isEmpty(commandSyncModel.getSyncBody().getTypeAndUniqIdMap())) {
                FullLinkHelper.fullLink("200", "1000", null ,null , null, context);
            } else {
                for(Map.Entry<String, String> tmpRgx : commandSyncModel.getSyncBody().getTypeAndUniqIdMap().entrySet()) {
                    FullLinkHelper.fullLink("200", "1000", null ,null , tmpRgx.getKey(), context);
                }
            }
            FullLinkStatistic.statistic("100 -> 200 end", context);
        });
        return context;
    }

    @Override
    public Map<String, Object> beginSyncResponse(CommandSyncModel commandSyncModel, boolean success, Map<String, List<DataSyncModel>> syncRes, String errorMessage, Map<String, Object> context) {
        // The context is cloned before scheduling, and the clone is both the map the task writes
        // into and the map returned, so later steps chain from the clone instead of the caller's
        // original.
        final Map<String, Object> callContext = FullLinkHelper.fullLinkCallContextClone(context);
        FullLinkSinglePool.execute(() -> {
            FullLinkStatistic.statistic("200 -> 210 begin", callContext);
            // A single msgData map is shared by every entry in the loop below, so msgInfo and
            // msgSize set for one entry stay in place for later entries unless those entries
            // overwrite them.
            Map<String, Object> msgData = new HashMap<>();
            msgData.put("nstate", NetworkUtil.getNetworkState(app));
            msgData.put("isb", Env.isAppBackground());
            if(commandSyncModel.getSyncBody() == null || commandSyncModel.getSyncBody().getTypeAndUniqIdMap() == null
                    || CollectionUtil.isEmpty(commandSyncModel.getSyncBody().getTypeAndUniqIdMap())) {
                if (!success) {
                    FullLinkHelper.fullLink("220", "2000", errorMessage, msgData, null, callContext);
                } else {
                    // The call context resolved for the null key is passed in so generateMsgInfos
                    // can copy a monitor tag from the returned data onto it.
                    List<FullLinkExtHelper.MsgInfo> msgInfoList = generateMsgInfos(syncRes, FullLinkHelper.getFullLinkCallContext(null, callContext));
                    if (!CollectionUtil.isEmpty(msgInfoList)) {
                        msgData.put("msgInfo", msgInfoList);
                        msgData.put("msgSize", msgInfoList.size());
                    }
                    FullLinkHelper.fullLink("210", "1000", errorMessage, msgData, null, callContext);
                }
            } else {
                for (Map.Entry<String, String> tmpRgx : commandSyncModel.getSyncBody().getTypeAndUniqIdMap().entrySet()) {
                    if (!success) {
                        FullLinkHelper.fullLink("220", "2000", errorMessage, msgData, tmpRgx.getKey(), callContext);
                    } else {
                        List<FullLinkExtHelper.MsgInfo> msgInfoList = generateMsgInfos(syncRes, FullLinkHelper.getFullLinkCallContext(tmpRgx.getKey(), callContext));
                        if (!CollectionUtil.isEmpty(msgInfoList)) {
                            msgData.put("msgInfo", msgInfoList);
                            msgData.put("msgSize", msgInfoList.size());
                        }
                        FullLinkHelper.fullLink("210", "1000", errorMessage, msgData, tmpRgx.getKey(), callContext);
                    }
                }
            }
            FullLinkStatistic.statistic("200 -> 210 end", callContext);
        });
        return callContext;
    }

    /**
     * 生成full link: message info
     */
    private List<FullLinkExtHelper.MsgInfo> generateMsgInfos(Map<String, List<DataSyncModel>> syncRes, FullLinkHelper.FullLinkCallContext callContext) {
        // A null or empty result map yields null instead of an empty list; both callers guard with
        // isEmpty before using the list.
        if(!CollectionUtil.isEmpty(syncRes)) {
            List<FullLinkExtHelper.MsgInfo> msgs = new ArrayList<>();
            Collection<List<DataSyncModel>> dataSet = syncRes.values();
            for(List<DataSyncModel> list : dataSet) {
                for(DataSyncModel dm : list) {
                    // Items with empty bizData, a failed head parse, or no parsed data are skipped
                    // without producing message info.
                    if(!TextUtils.isEmpty(dm.getBizData())) {
                        Result<ProtocolInfo> msg = ProtocolParser.processHead(dm.getBizData());
                        if (msg.isSuccess() && msg.getData() != null) {
                            // Only header type 1 is decoded into a Message; items of any other
                            // type add nothing, and a null decoded message is also dropped.
                            if (msg.getData().header.type == 1) {
                                DownMessageAdapterBodyHandler handler = new DownMessageAdapterBodyHandler();
                                Message message = handler.process(msg.getData().body);
                                if (message != null) {
                                    FullLinkExtHelper.MsgInfo tmpMsgInfo = new FullLinkExtHelper.MsgInfo();
                                    tmpMsgInfo.conversationCode = message.getConvCode().getCode();
                                    tmpMsgInfo.syncId = String.valueOf(dm.getSyncBody().getSyncId());
                                    tmpMsgInfo.syncDataType = dm.getSyncBody().getSyncDataType();
                                    tmpMsgInfo.uniqId = dm.getSyncBody().getUniqId();
                                    tmpMsgInfo.messageId = message.getMsgCode().getMessageId();
                                    if (dm.getSyncBody() != null) {
                                        tmpMsgInfo.bizChainID = dm.getSyncBody().getBizChainId();
                                        // The tag is copied only while the call context still
                                        // holds -1; with item tags -1, 5 and 7 in that order, the
                                        // context ends up with 5.
                                        if (callContext != null && -1 == callContext.monitorTag && dm.getSyncBody().getMonitorTag() != -1) {
                                            callContext.monitorTag = dm.getSyncBody().getMonitorTag();
                                        }
                                    }
                                    msgs.add(tmpMsgInfo);
                                }
                            }
                        }
                    }
                }
            }
            return msgs;
        }
        return null;
    }

    @Override
    public boolean needSyncRequest(int bizType, int accountType, String userId) {
        // A user id of "-1" never triggers a request, and neither does an empty login user id,
        // whatever the other arguments are.
        if(TextUtils.equals(userId, "-1")) {
            return false;
        }
        if (TextUtils.isEmpty(Login.getUserId())) {
            return false;
        }
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (account == null) {
            return false;
        }
        // Both values must match the current account; userId "123" matches an account id of 123
        // because the id is compared as its string form.
        return (accountType == account.getAccountType() && TextUtils.equals(userId, String.valueOf(account.getUserId())));
    }

    @Override
    public long getDeviceNo() {
        // Returns the static MsgEnvironment.b as stored, with no check or conversion.
        return MsgEnvironment.b;
    }
}
