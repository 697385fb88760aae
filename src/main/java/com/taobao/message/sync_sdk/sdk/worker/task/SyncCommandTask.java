/*
 * Runs a sync command for one account. It compares the sync ids the command names with the
 * in-memory ids, fetches newer data page by page through NetworkSyncData, and hands each page's
 * records to TaskExecutorFacade per data type. Types whose data source failed to initialise, or
 * that the server flags with status 3, are passed to their registered rebase handler. The
 * TaskContext is finished with onComplete or onError once the paging chain ends. Merging folds
 * another task's target ids, keeping the larger id per type, and its call context into this task.
 */
package com.taobao.message.sync_sdk.sdk.worker.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.SyncCallback;
import com.taobao.message.sync_sdk.SyncRebaseHandler;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.TaskExecutorFacade;
import com.taobao.message.sync_sdk.listener.GetResultListener;
import com.taobao.message.sync_sdk.network.syncdata.NetworkSyncDataModel;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;
import com.taobao.message.sync_sdk.sdk.model.DataSyncModel;
import com.taobao.message.sync_sdk.sdk.model.body.DataSyncMsgBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncCommandTask extends BaseSyncTask<SyncCommandTask> {
    /**
     * Holds the target ids (typeAndIdMap) and the request source. mergeTask writes merged ids into
     * this model's map in place.
     */
    private CommandSyncModel commandSyncModel;

    public SyncCommandTask(int namespace, int accountType, String accountId, CommandSyncModel commandSyncModel) {
        super(namespace, accountType, accountId);
        this.commandSyncModel = commandSyncModel;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void execute(final TaskContext taskContext, Map<String, Object> outerCallContext) {
        if(MessageLog.isDebug()) {
            MessageLog.d("MessageSync", "begin SyncCommandTask");
        }
        // A command without a body throws NullPointerException here, outside the try block.
        Map<String, Long> syncIds = commandSyncModel.getSyncBody().getTypeAndIdMap();
        // In debug builds an empty command fails loudly; in release builds the task just
        // completes.
        if (syncIds == null || syncIds.isEmpty()) {
            if (Env.isDebug()) {
                throw new RuntimeException("model syncIds is empty");
            } else {
                taskContext.onComplete();
                return;
            }
        }

        // Collects only the types whose local state is behind the command's target id.
        Map<String, Long> needSyncIds = new HashMap<>();
        Long memSyncId;
        // The try wraps the whole loop, so an exception stops checking the remaining types but
        // keeps the ones already collected.
        try {
            for (Map.Entry<String, Long> entry : syncIds.entrySet()) {
                memSyncId = SyncDataSource.getInstance().getMemSyncId(namespace, accountType, accountId, entry.getKey());
                MessageLog.i("MessageSync", String.format("SyncCommandTask(%d, %d, %s, %s, %d, %d)",
                        namespace, accountType, accountId, entry.getKey(), memSyncId, entry.getValue()));
                // A type needs a sync when memory holds no id, holds -1 (the id syncRebase passes
                // to init), or holds a lower id. For example, memory 100 with target 120 is
                // fetched, while memory 120 with target 120 is skipped.
                if (memSyncId == null || memSyncId == -1 || memSyncId < entry.getValue()) {
                    // A type whose data source init failed is not fetched; it is force-rebased
                    // instead.
                    if (SyncDataSource.getInstance().isInitSuccess(namespace, accountType, accountId, entry.getKey())) {
                        needSyncIds.put(entry.getKey(), entry.getValue());
                    } else {
                        MessageLog.e("MessageSync", namespace + "," + accountType + "," + accountId + "," + entry.getKey() + " initFailed, needRebase now!");
                        syncRebase(namespace, accountType, accountId, entry.getKey(), true);
                    }
                } else {
                    MessageLog.w("MessageSync", "memSyncId >= needSyncId, return");
                }
            }
        } catch (Exception e) {
            MessageLog.e("MessageSync", e);
        }

        // When nothing needs fetching, the task completes before the open point or the sync
        // callback is told anything.
        if (needSyncIds.isEmpty()) {
            MessageLog.e("MessageSync", "sync ids is null, return");
            taskContext.onComplete();
            return;
        }

        MessageSyncFacade.SyncOpenPointProvider syncOpenPointProvider = MessageSyncFacade.getInstance().getSyncOpenPointProvider();
        if (syncOpenPointProvider != null) {
            // The provider may replace the call context. The returned map is the one carried
            // through all pages into handleDataSyncModels.
            outerCallContext = syncOpenPointProvider.beginSyncRequest(commandSyncModel, outerCallContext);
        }
        final SyncCallback syncCallback = MessageSyncFacade.getInstance().getSyncCallback();
        if (syncCallback != null) {
            syncCallback.onSyncBegin(namespace, accountType, accountId, needSyncIds.keySet());
        }

        final Map<String, Object> callContext = outerCallContext;
        // Only the type names are passed on. mtop re-reads the current memory ids as the request
        // cursor, so the target ids were used only for the decision above.
        mtop(needSyncIds.keySet(), new MtopFinishCallback() {
            @Override
            public void onSuccess() {
                taskContext.onComplete();
            }

            @Override
            public void onError() {
                taskContext.onError();
            }
        }, callContext);
    }


    /**
     * Requests one page for the given types and recurses while any type reports more data. The
     * listener runs synchronously inside syncData, so each further page nests one call deeper.
     * callback receives a single final onSuccess or onError for the whole chain.
     */
    private void mtop(final Set<String> syncDataTypes, final MtopFinishCallback callback, final Map<String, Object> callContext) {

        long syncTaskBeginMtopTimeStamp = System.currentTimeMillis();

        Map<String, Long> needSyncIds = new HashMap<>();
        Long param;
        for (String syncDataType : syncDataTypes) {
            param = SyncDataSource.getInstance().getMemSyncId(namespace, accountType, accountId, syncDataType);
            // Types with no memory id are left out of the request. For example, types {a, b} with
            // a=10 in memory and no id for b produce the request {a:10}.
            if (param != null) {
                needSyncIds.put(syncDataType, param);
            }
        }
        final SyncCallback syncCallback = MessageSyncFacade.getInstance().getSyncCallback();
        NetworkSyncData networkSyncData = new NetworkSyncData();
        networkSyncData.syncData(namespace, accountType, accountId, needSyncIds, commandSyncModel.getSource(), new GetResultListener<NetworkSyncDataModel, Object>() {
            @Override
            public void onSuccess(final NetworkSyncDataModel mtopSyncData, Object o) {
                boolean needContinue = false;

                // On this and the other failure branches, onSyncFinish reports the types requested
                // by this page, without counts.
                if (mtopSyncData == null) {
                    MessageLog.e("MessageSync", "sync model mtop return null");
                    callback.onError();
                    if (syncCallback != null) {
                        syncCallback.onSyncFinish(namespace, accountType, accountId, SyncCallback.SyncData.obtain(syncDataTypes));
                    }
                    return;
                } else {
                    MessageLog.e("MessageSync", "mtopSyncData = " + mtopSyncData);
                }

                Map<String, Long> statusMap = mtopSyncData.getSyncDataStatusMap();
                // An empty status map counts as a failure, because the paging decision depends on
                // it.
                if (statusMap == null || statusMap.isEmpty()) {
                    MessageLog.e("MessageSync", "statusMap is null");
                    callback.onError();
                    if (syncCallback != null) {
                        syncCallback.onSyncFinish(namespace, accountType, accountId, SyncCallback.SyncData.obtain(syncDataTypes));
                    }
                    return;
                }
                // The response must echo this task's account identity; otherwise nothing is
                // dispatched and the chain ends in error.
                if (accountId.equals(mtopSyncData.getAccountId())
                        && accountType == mtopSyncData.getAccountType()
                        && namespace == mtopSyncData.getNamespace()) {

                    // Dispatching first saves each type's highest sync id to memory. The recursive
                    // mtop call below reads those ids as the next page's cursor.
                    handleDataSyncModels(mtopSyncData.getNamespace(), mtopSyncData.getAccountType(),
                            mtopSyncData.getAccountId(), mtopSyncData.getSyncDataValuesMap(), callContext);

                    long syncTaskEndMtopTimeStamp = System.currentTimeMillis();
                    MessageLog.e("MessageSyncPerf", "sync producer duration = " + (syncTaskEndMtopTimeStamp - syncTaskBeginMtopTimeStamp));

                    Set<String> needMoreMSyncDataTypes = new HashSet<>();
                    Set<String> reInitSyncDataTypes = new HashSet<>();
                    for (Map.Entry<String, Long> entry : statusMap.entrySet()) {
                        // Status 1 means more pages and 3 means re-initialise; any other value
                        // counts as finished. For example, {a:1, b:3, c:0} fetches a again,
                        // rebases b, and treats c as done.
                        if (entry.getValue() == 1L) {
                            needMoreMSyncDataTypes.add(entry.getKey());
                            needContinue = true;
                        } else if (entry.getValue() == 3L) {
                            reInitSyncDataTypes.add(entry.getKey());
                        }
                    }

                    if (!reInitSyncDataTypes.isEmpty()) {
                        MessageLog.e("MessageSync", "needReInit syncDataType = " + reInitSyncDataTypes);
                        for (String syncDataType : reInitSyncDataTypes) {
                            // Not forced, so the rebase runs only if the type's data source
                            // reports a successful init.
                            syncRebase(namespace, accountType, accountId, syncDataType, false);
                        }
                    }

                    // Intermediate pages report only onSyncPageFinish. The last page calls
                    // callback.onSuccess first, then reports both page finish and sync finish with
                    // the same counts.
                    if (needContinue) {
                        if (syncCallback != null) {
                            syncCallback.onSyncPageFinish(namespace, accountType, accountId, generateSyncDatas(mtopSyncData.getSyncDataValuesMap()));
                        }
                        mtop(needMoreMSyncDataTypes, callback, callContext);
                    } else {
                        callback.onSuccess();
                        if (syncCallback != null) {
                            Set<SyncCallback.SyncData> syncData = generateSyncDatas(mtopSyncData.getSyncDataValuesMap());
                            syncCallback.onSyncPageFinish(namespace, accountType, accountId, syncData);
                            syncCallback.onSyncFinish(namespace, accountType, accountId, syncData);
                        }
                    }
                } else {
                    MessageLog.e("MessageSync", "user not match, currentUserInfo(" + accountId + "," + accountType + "," + namespace + "; mtopSyncData(" + mtopSyncData.getAccountId() + "," + mtopSyncData.getAccountType() + "," + mtopSyncData.getNamespace() + ")");
                    callback.onError();
                    if (syncCallback != null) {
                        syncCallback.onSyncFinish(namespace, accountType, accountId, SyncCallback.SyncData.obtain(syncDataTypes));
                    }
                }
            }

            @Override
            public void onError(String code, String info, Object o) {
                // A network or parse failure on any page ends the whole command as an error.
                MessageLog.e("MessageSync", code, info);
                callback.onError();
                if (syncCallback != null) {
                    syncCallback.onSyncFinish(namespace, accountType, accountId, SyncCallback.SyncData.obtain(syncDataTypes));
                }
            }
        });
    }

    /**
     * Calls the type's registered rebase handler when forced or when the type's init succeeded. On
     * the BEGIN_REBASE event it re-initialises the type's data source with sync id -1 and the
     * value 2. Without a registered handler nothing happens.
     */
    private void syncRebase(final int namespace, final int accountType, final String accountId, final String syncDataType, boolean forceRebase) {
        // An unforced rebase of a type whose init failed is only logged in debug builds.
        if(!forceRebase && !SyncDataSource.getInstance().isInitSuccess(namespace, accountType, accountId, syncDataType)) {
            if (MessageLog.isDebug()) {
                MessageLog.d("MessageSync", "SyncDatSource.isInitSuccess failed");
            }
        } else {
            MessageLog.e("MessageSync", "beginSyncRebase(" + namespace + "," + accountType + "," + accountId + "," + syncDataType + ")");
            SyncRebaseHandler syncRebaseHandler = MessageSyncFacade.getInstance().getSyncRebaseHandler(syncDataType);
            if (syncRebaseHandler != null) {
                syncRebaseHandler.rebase(new InitLifeCallback() {
                    @Override
                    public void callback(Class<? extends IModuleInitAdapter> initAdapterClass, String event, Map<String, Object> params) {
                        if (TextUtils.equals("BEGIN_REBASE", event)) {
                            SyncDataSource.getInstance().init(namespace, accountType, accountId, syncDataType, -1L, 2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Completion signal of the paging chain, which execute maps onto the TaskContext.
     */
    private interface MtopFinishCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Builds one SyncData per type with its record count. For example, {a: three records, b: empty
     * list} gives (a, 3) and (b, 0).
     */
    private Set<SyncCallback.SyncData> generateSyncDatas(Map<String, List<DataSyncModel>> dataSyncModelsMap) {
        Set<SyncCallback.SyncData> syncDataSet = new HashSet<>();
        for (Map.Entry<String, List<DataSyncModel>> entry : dataSyncModelsMap.entrySet()) {
            syncDataSet.add(new SyncCallback.SyncData(entry.getKey(), entry.getValue().size()));
        }
        return syncDataSet;
    }

    /**
     * For each type in the page, saves the highest received sync id to memory. It then wraps
     * records that have a body and bizData into BizModels and passes them to TaskExecutorFacade
     * with the call context.
     */
    private void handleDataSyncModels(int namespace,
                                      int accountType,
                                      String accountId,
                                      Map<String, List<DataSyncModel>> dataSyncModelsMap,
                                      Map<String, Object> outerCallContext) {
        if(MessageLog.isDebug()) {
            MessageLog.d("MessageSync", "begin handleDataSyncModels");
        }
        if (dataSyncModelsMap == null || dataSyncModelsMap.isEmpty())
            return;

        MessageSyncFacade.SyncOpenPointProvider syncOpenPointProvider = MessageSyncFacade.getInstance().getSyncOpenPointProvider();
        // The open-point provider may substitute the call context used for this page's dispatch.
        final Map<String, Object> callContext = syncOpenPointProvider != null ? syncOpenPointProvider.beginSyncResponse(commandSyncModel, true, dataSyncModelsMap, null, outerCallContext) : outerCallContext;

        for (Map.Entry<String, List<DataSyncModel>> entry : dataSyncModelsMap.entrySet()) {
            String syncDataType = entry.getKey();
            List<DataSyncModel> syncModels2Dispatch = entry.getValue();
            // An empty or null list is skipped, so that type's memory id is left unchanged.
            if (syncModels2Dispatch == null || syncModels2Dispatch.isEmpty())
                continue;

            // baseline: the highest syncId in this batch
            long baseline = -1;
            for (int i = 0; i < syncModels2Dispatch.size(); ++i) {
                DataSyncMsgBody msgBody = syncModels2Dispatch.get(i).getSyncBody();
                if (msgBody != null)
                    if (msgBody.getSyncId() > baseline)
                        baseline = msgBody.getSyncId();
            }
            // Records with sync ids 5, 9 and 7 save 9. If no record has a body, -1 is saved.
            SyncDataSource.getInstance().saveMemSyncId(namespace, accountType, accountId, syncDataType, baseline);

            List<BizModel> bizModels = new ArrayList<>();
            for (DataSyncModel syncModel : syncModels2Dispatch) {
                // Records missing a body or bizData throw in debug builds and are logged and
                // dropped in release builds. A dropped record with a body has still counted toward
                // the baseline.
                if (syncModel.getSyncBody() != null && !TextUtils.isEmpty(syncModel.getBizData())) {
                    BizModel bizModel = new BizModel(syncModel.getSyncBody().getSyncId(),
                            syncModel.getSyncBody().getBizDataType(),
                            syncModel.getBizData(),
                            syncModel.getSyncBody().getUniqId(),
                            syncModel.getSyncBody().getMonitorTag(),
                            syncModel.getSyncBody().getBizChainId());
                    bizModels.add(bizModel);
                } else {
                    if (Env.isDebug()) {
                        throw new RuntimeException("syncModel.body or syncModel.model is null");
                    } else {
                        MessageLog.e("MessageSync", "syncModel.body or syncModel.model is null");
                    }
                }
            }

            // Called once per non-empty type, even when every record was dropped and bizModels is
            // empty.
            TaskExecutorFacade.getInstance().execute(namespace, accountType, accountId, syncDataType, bizModels, callContext);
        }
    }

    /**
     * Writes into syncIds1 in place, keeping the larger id per key. For example, {a:5} merged with
     * {a:8, b:2} becomes {a:8, b:2}.
     */
    private void mergeSyncIds(Map<String, Long> syncIds1, Map<String, Long> syncIds2) {
        Long param;
        for (Map.Entry<String, Long> entry : syncIds2.entrySet()) {
            param = syncIds1.get(entry.getKey());
            if (param == null) {
                syncIds1.put(entry.getKey(), entry.getValue());
            } else {
                if (entry.getValue() > param) {
                    syncIds1.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public void mergeTask(SyncCommandTask task) {
        if (task.commandSyncModel != null) {
            Map<String, Long> syncIds1 = commandSyncModel.getSyncBody().getTypeAndIdMap();
            Map<String, Long> syncIds2 = task.commandSyncModel.getSyncBody().getTypeAndIdMap();
            if (syncIds1 != null && syncIds2 != null) {
                mergeSyncIds(syncIds1, syncIds2);
            }
        }

        // Creating the map here means the context is always non-null after a merge.
        if (callContext == null) {
            callContext = new HashMap<>();
        }
        if (!CollectionUtil.isEmpty(task.callContext)) {
            callContext.putAll(task.callContext);
        }
    }
}
