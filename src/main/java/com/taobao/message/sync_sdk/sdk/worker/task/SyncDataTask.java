/*
 * Delivers pushed data messages. Models collect in a list that merging extends. execute passes
 * each model's bizData to the push handler registered for its sync data type. Models without a
 * body, bizData or handler are skipped, and the task completes once the loop ends.
 */
package com.taobao.message.sync_sdk.sdk.worker.task;

import android.text.TextUtils;

import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.sync_sdk.SyncHandlerManager;
import com.taobao.message.sync_sdk.SyncPushDataHandler;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncDataTask extends BaseSyncTask<SyncDataTask> {
    /**
     * Keeps arrival order: the constructor's model first, then those of merged tasks in merge
     * order.
     */
    private List<CommandSyncModel> syncModels = new ArrayList<>();

    public SyncDataTask(int namespace, int accountType, String userId, CommandSyncModel syncModel) {
        super(namespace, accountType, userId);
        syncModels.add(syncModel);
    }

    @Override
    public void execute(TaskContext taskContext, Map<String, Object> outerCallContext) {
        for (CommandSyncModel syncModel : syncModels) {
            if (syncModel.getSyncBody() != null && !TextUtils.isEmpty(syncModel.getBizData())) {
                SyncPushDataHandler syncDataHandler = SyncHandlerManager.getSyncPushDataHandler(syncModel.getSyncBody().getSyncDataType());
                if (syncDataHandler != null) {
                    syncDataHandler.handle(syncModel.getBizData());
                }
            }
        }
        // Reached however many models were handled, so this task signals completion rather than
        // error.
        taskContext.onComplete();
    }

    @Override
    public void mergeTask(SyncDataTask task) {
        if (!CollectionUtil.isEmpty(task.syncModels)) {
            syncModels.addAll(task.syncModels);
        }
    }
}
