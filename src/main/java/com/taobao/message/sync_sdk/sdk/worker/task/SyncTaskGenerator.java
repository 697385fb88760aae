/*
 * Maps an incoming sync model to the task that processes it. Only CommandSyncModel instances
 * produce a task, chosen by the sync message type.
 */
package com.taobao.message.sync_sdk.sdk.worker.task;

import com.taobao.message.sync_sdk.sdk.model.BaseSyncModel;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;

public final class SyncTaskGenerator {

    public BaseSyncTask generateTask(int namespace,
                                     int accountType,
                                     String accountId,
                                     BaseSyncModel syncModel) {
        // Callers get null for a null model, for a model that is not a CommandSyncModel, and for
        // any message type other than 1 or 2.
        if (syncModel == null)
            return null;

        if (syncModel instanceof CommandSyncModel) {
            // 1: command message, 2: data message
            if (syncModel.getSyncMsgType() == 1) {
                return new SyncCommandTask(namespace, accountType, accountId, (CommandSyncModel) syncModel);
            } else if (syncModel.getSyncMsgType() == 2) {
                return new SyncDataTask(namespace, accountType, accountId, (CommandSyncModel) syncModel);
            }
        }

        return null;
    }
}
