/*
 * Turns two kinds of sync triggers into tasks on the per-account SyncWorker. A pushed JSON command
 * is parsed and tagged passive. A local request for one account is throttled and turned into an
 * active command covering the data types whose init succeeded. On both paths the optional
 * open-point provider sees the model first and may replace the call context before the task is
 * queued.
 */
package com.taobao.message.sync_sdk.sdk.worker;

import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.network.syncdata.SyncDataRequest;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;
import com.taobao.message.sync_sdk.sdk.model.SyncModelCreator;
import com.taobao.message.sync_sdk.sdk.model.body.BaseSyncMsgBody;

import java.util.Map;
import java.util.Set;

/**
 * 同步数据解析接收器
 */
public class SyncSdkDataReceiver {

    private static final String TAG = "SyncSdkDataReceiver";

    /**
     * 全量同步过多，检加限制，1 s 有效
     */
    private long previousSyncTimestamp = 0;


    /**
     * 同步过程
     * @param syncData
     * @param callContext
     */
    public void receive(String syncData, Map<String, Object> callContext) {
        MessageLog.e("MessageSync", "begin sync, receive(" + syncData + ")");
        CommandSyncModel syncModel = SyncModelCreator.create(syncData, CommandSyncModel.class);
        if (syncModel == null || syncModel.getSyncBody() == null) {
            MessageLog.e("MessageSync", "SyncSdkDataReceiver, syncModel is null || syncModel.getSyncBody is null");
            return;
        }

        MessageSyncFacade.SyncOpenPointProvider op = MessageSyncFacade.getInstance().getSyncOpenPointProvider();
        if (op != null) {
            // The provider sees the model before its source is overwritten below, so it gets the
            // source value parsed from the JSON.
            callContext = op.beginSync(syncModel, callContext, false);
        }

        //设置为被动广播触发的同步指令类型
        syncModel.setSource(SyncDataRequest.SOURCE_VALUE_PASSIVE);
        //处理任务
        BaseSyncMsgBody syncMsgBody = syncModel.getSyncBody();
        // The worker is picked from the account fields inside the parsed body, not from any
        // outside argument.
        SyncWorkerFactory.getSyncWorker(syncMsgBody.getNamespace(), syncMsgBody.getAccountType(), syncMsgBody.getAccountId())
                .addTask(syncModel, callContext);
    }

    /**
     * 同步过程
     * @param namespace
     * @param accountType
     * @param originalIdentifier
     * @param callContext
     */
    public void receive(final int namespace, final int accountType, final String originalIdentifier, Map<String, Object> callContext) {
        long curSyncTimestamp = TimeStamp.getCurrentTimeStamp();
        // One throttle window is shared by every account that uses this receiver. A request within
        // 1000 of the last accepted one is dropped: with the last accepted at 10,000, a call at
        // 10,800 is dropped and one at 11,001 proceeds. The initial 0 lets the first call through
        // for any current time above 1000.
        if ((curSyncTimestamp - previousSyncTimestamp) <= 1 * 1000) {
            //在1s 限制内，直接return
            return;
        }
        //避免入口过多，重复同步
        Set<String> syncDataTypes = SyncDataSource.getInstance().getInitSuccessSyncDataTypes(namespace, accountType, originalIdentifier);
        if (CollectionUtil.isEmpty(syncDataTypes)) {
            return;
        }
        // The timestamp is recorded only after a non-empty type set is found, so a request that
        // finds nothing to sync does not start a new window.
        previousSyncTimestamp = curSyncTimestamp;

        MessageLog.e("MessageSync", "begin sync, syncDataTypes = " + syncDataTypes.toString());

        CommandSyncModel syncModel = SyncModelCreator.create(syncDataTypes);

        // 处理任务
        MessageSyncFacade.SyncOpenPointProvider openPointProvider = MessageSyncFacade.getInstance().getSyncOpenPointProvider();
        if (openPointProvider != null) {
            // Passes true where the pushed path passes false; this is the only difference between
            // the two provider calls.
            callContext = openPointProvider.beginSync(syncModel, callContext, true);
        }
        //处理任务。
        SyncWorkerFactory.getSyncWorker(namespace, accountType, originalIdentifier)
                .addTask(syncModel, callContext);
    }

}
