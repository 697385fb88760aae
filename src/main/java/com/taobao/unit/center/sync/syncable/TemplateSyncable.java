package com.taobao.unit.center.sync.syncable;

import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.unit.center.sync.model.TemplateRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The state of the paged template sync: whether a page is being fetched (the manager clears it
 * after each page) and the server time stamp that the next page starts from (kept on disk).
 */
public class TemplateSyncable {
    private static final String KEY_INC_TIMESTAMP = "KEY_TEMPLATE_INC_TIMESTAMP";
    private static final TemplateSyncable INSTANCE = new TemplateSyncable();
    private final AtomicBoolean syncing = new AtomicBoolean(false);

    public static TemplateSyncable getInstance() {
        return INSTANCE;
    }

    public AtomicBoolean isSyncing() {
        return syncing;
    }

    public long getLocalIncTimeStamp() {
        return SharedPreferencesUtil.getLongSharedPreference(KEY_INC_TIMESTAMP, 0L);
    }

    public void updateLocalIncTimeStamp(long timestamp) {
        SharedPreferencesUtil.addLongSharedPreference(KEY_INC_TIMESTAMP, timestamp);
    }

    /** fetches the next page unless one is being fetched; a failed call frees the flag */
    public void doRemoteSync(TemplateRequest request, SyncHandler.SyncCallback callback) {
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        SyncHandler.request(request, getLocalIncTimeStamp(), callback, () -> syncing.set(false));
    }
}
