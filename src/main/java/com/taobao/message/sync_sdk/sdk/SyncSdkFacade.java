/*
 * Process-wide entry point that hands sync work to one SyncSdkDataReceiver on a single-thread
 * executor. Sync calls therefore run one at a time, in submission order, off the caller's thread.
 * Both sync overloads read the "sync_downgrade" switch inside the task, when it runs rather than
 * when it is submitted, and drop the work with an error log when the switch is on. The nested
 * InitDataReceiverFilter prunes command models down to the data types already initialized for
 * their account, and drops them entirely when none remain.
 */
package com.taobao.message.sync_sdk.sdk;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.sdk.model.BaseSyncModel;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;
import com.taobao.message.sync_sdk.sdk.model.body.CommandSyncMsgBody;
import com.taobao.message.sync_sdk.sdk.worker.DataReceiverFilter;
import com.taobao.message.sync_sdk.sdk.worker.SyncSdkDataReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncSdkFacade {

    private static final String TAG = "SyncSdkFacade";
    /**
     * Created lazily on the first getInstance call, behind a class-level lock with a second null
     * check, so concurrent first callers get the same object.
     */
    private static SyncSdkFacade instance;
    /**
     * One worker thread. Tasks queue and run strictly in sequence, and the shared dataReceiver is
     * only touched from that thread by these methods.
     */
    private ExecutorService syncPool = Executors.newFixedThreadPool(1);
    private SyncSdkDataReceiver dataReceiver;

    private SyncSdkFacade() {
        dataReceiver = new SyncSdkDataReceiver();
    }

    public static SyncSdkFacade getInstance() {
        if (instance == null) {
            synchronized (SyncSdkFacade.class) {
                if (instance == null) {
                    instance = new SyncSdkFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the raw data string for the receiver and returns at once; the caller gets no result.
     */
    public void sync(final String data, final Map<String, Object> callContext) {
        syncPool.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the worker thread just before handling. A missing config defaults to
                // false, so sync proceeds.
                if (ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "sync_downgrade", false)) {
                    MessageLog.e("MessageSync", "is downgrade, return");
                    return;
                }
                dataReceiver.receive(data, callContext);
            }
        });
    }

    /**
     * Same queuing and downgrade check as above, but passes the account coordinates and context
     * instead of a data string.
     */
    public void sync(final int namespace, final int accountType, final String accountId, final Map<String, Object> callContext) {
        syncPool.execute(new Runnable() {
            @Override
            public void run() {
                if (ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "sync_downgrade", false)) {
                    MessageLog.e("MessageSync", "is downgrade, return");
                    return;
                }
                dataReceiver.receive(namespace, accountType, accountId, callContext);
            }
        });
    }

    /**
     * 顶层过滤
     */
    private static class InitDataReceiverFilter implements DataReceiverFilter {

        /**
         * Non-command models pass through unchanged. A command model keeps only the types whose
         * init succeeded and is dropped by returning null when none remain.
         */
        @Override
        public BaseSyncModel filter(BaseSyncModel syncModel) {
            // Null in gives null out.
            if(null == syncModel) {
                return null;
            }
            // 处理command
            if (syncModel instanceof CommandSyncModel) {
                CommandSyncMsgBody syncMsgBody = ((CommandSyncModel) syncModel).getSyncBody();
                Map<String, Long> typeAndIdMap = syncMsgBody.getTypeAndIdMap();
                if (typeAndIdMap != null && !typeAndIdMap.isEmpty()) {
                    // 检查各个type是否已初始化成功
                    List<String> removeKeys = new ArrayList<String>();
                    // Asks SyncDataSource, for each type key, whether init succeeded for this
                    // namespace, account type and account id. Failing keys are only collected
                    // here, so the map is not modified while its entry set is being iterated.
                    for (Map.Entry<String, Long> entry : typeAndIdMap.entrySet()) {
                        boolean isSuccess = SyncDataSource.getInstance().isInitSuccess(syncMsgBody.getNamespace(), syncMsgBody.getAccountType(), syncMsgBody.getAccountId(), entry.getKey());
                        if (!isSuccess) {
                            removeKeys.add(entry.getKey());
                        }
                    }
                    // 移除未初始化成功的
                    if (!removeKeys.isEmpty()) {
                        MessageLog.e("MessageSync", "removeKeys = " + removeKeys.toString());
                        for (String keyItem : removeKeys) {
                            // Removal edits the model's own map in place, so the caller's object
                            // sees the pruned keys.
                            typeAndIdMap.remove(keyItem);
                        }
                    }
                }
                // For example, {"a":10,"b":20} with only "a" initialized returns the model holding
                // {"a":10}. If neither is initialized, or the map was null or empty from the
                // start, the result is null.
                if (typeAndIdMap == null || typeAndIdMap.isEmpty()) {
                    return null;
                }
            }
            // 修改原消息对象
            return syncModel;
        }
    }

}
