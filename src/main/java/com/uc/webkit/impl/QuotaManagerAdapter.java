/*
 * Implements StorageUsage on an AwQuotaManagerBridge, making every bridge call except removeOrigin
 * on the UI thread. When called from another thread, a method posts itself or its bridge call
 * through the factory provider's runOnUiThread and returns at once; on the UI thread it calls the
 * bridge directly. Results reach callers asynchronously through their ValueCallbacks, adapted by
 * CallbackAdapters or OriginsCallbackAdapter.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.Map;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.base.ThreadUtils;

public final class QuotaManagerAdapter extends com.uc.webkit.StorageUsage {
    final AwQuotaManagerBridge quotaBridge;
    private final WebViewChromiumFactoryProvider factoryProvider;

    private static boolean isOffUiThread() {
        return !ThreadUtils.runningOnUiThread();
    }

    @Override // com.uc.webkit.StorageUsage
    public final void getOriginQuota(final String origin, final ValueCallback<Long> callback) {
        // Off the UI thread the method re-posts itself, and once that posted call runs on the UI
        // thread the check fails and the else branch reaches the bridge.
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.getOriginQuota(origin, callback);
                }
            });
        } else {
            // A null callback becomes a null Callback through toCallback, and the bridge receives
            // it as is.
            this.quotaBridge.a(origin, CallbackAdapters.toCallback(callback));
        }
    }

    @Override // com.uc.webkit.StorageUsage
    public final void getUsageReport(final ValueCallback<Map> callback) {
        // The adapter is built before the thread check, so both branches hand the same instance to
        // the bridge.
        final OriginsCallbackAdapter originsCallbackAdapter = new OriginsCallbackAdapter(this, callback);
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.quotaBridge.a(originsCallbackAdapter);
                }
            });
        } else {
            this.quotaBridge.a(originsCallbackAdapter);
        }
    }

    @Override // com.uc.webkit.StorageUsage
    public final void getOriginUsage(final String origin, final ValueCallback<Long> callback) {
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.getOriginUsage(origin, callback);
                }
            });
        } else {
            this.quotaBridge.b(origin, CallbackAdapters.toCallback(callback));
        }
    }

    @Override // com.uc.webkit.StorageUsage
    public final void removeOrigin(String origin) {
        AwQuotaManagerBridge awQuotaManagerBridge = this.quotaBridge;
        // Unlike the other methods, this calls the native delete on the calling thread with no
        // UI-thread hop, passing the bridge's field a along with the origin.
        awQuotaManagerBridge.nativeDeleteWorkerOrigin(awQuotaManagerBridge.a, origin);
    }

    @Override // com.uc.webkit.StorageUsage
    public final void clearOrigin(final String origin) {
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.clearOrigin(origin);
                }
            });
        } else {
            this.quotaBridge.a(origin);
        }
    }

    @Override // com.uc.webkit.StorageUsage
    public final void clearAll() {
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.clearAll();
                }
            });
        } else {
            this.quotaBridge.b();
        }
    }

    QuotaManagerAdapter(WebViewChromiumFactoryProvider factoryProvider, AwQuotaManagerBridge quotaBridge) {
        this.factoryProvider = factoryProvider;
        this.quotaBridge = quotaBridge;
    }
}
