/*
 * Singleton that forwards web-storage queries and deletions to StorageUsage.getInstance(), looked
 * up on each call; results come back through the caller's ValueCallback rather than as return
 * values.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.StorageUsage;
import com.uc.webview.export.internal.interfaces.IWebStorage;

import java.util.Map;

public final class WebStorageAdapter implements IWebStorage {
    private static final WebStorageAdapter INSTANCE = new WebStorageAdapter();

    private WebStorageAdapter() {}

    public static WebStorageAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public final void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
        StorageUsage.getInstance().getOriginUsage(origin, callback);
    }

    @Override
    public final void deleteOrigin(String origin) {
        StorageUsage.getInstance().clearOrigin(origin);
    }

    @Override
    public final void deleteAllData() {
        StorageUsage.getInstance().clearAll();
    }

    @Override
    public final void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
        StorageUsage.getInstance().getOriginQuota(origin, callback);
    }

    /**
     * The report arrives as a raw Map, so its key and value types are whatever StorageUsage
     * delivers.
     */
    @Override
    public final void getOrigins(ValueCallback<Map> callback) {
        StorageUsage.getInstance().getUsageReport(callback);
    }

    /**
     * The quota is discarded: the method only looks up the StorageUsage instance and sets nothing.
     */
    @Deprecated
    @Override
    public final void setQuotaForOrigin(String origin, long quota) {
        StorageUsage.getInstance();
    }

}
