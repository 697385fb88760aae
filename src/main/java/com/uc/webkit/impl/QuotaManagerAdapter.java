package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.Map;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.base.ThreadUtils;

/**
 * Sends storage quota calls to the bridge, and calls made off the UI thread are first reposted to
 * it.
 */
public final class QuotaManagerAdapter extends com.uc.webkit.StorageUsage {
    final AwQuotaManagerBridge quotaBridge;
    private final WebViewChromiumFactoryProvider factoryProvider;

    private static boolean isOffUiThread() {
        return !ThreadUtils.runningOnUiThread();
    }

    @Override // com.uc.webkit.StorageUsage
    public final void getOriginQuota(final String str, final ValueCallback<Long> valueCallback) {
        // Reposts itself to the UI thread, and this branch then runs the bridge call there.
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.getOriginQuota(str, valueCallback);
                }
            });
        } else {
            // A null callback becomes a null engine callback.
            this.quotaBridge.a(str, CallbackAdapters.toCallback(valueCallback));
        }
    }

    @Override // com.uc.webkit.StorageUsage
    public final void getUsageReport(final ValueCallback<Map> valueCallback) {
        // The adapter is built on the calling thread, before any repost to the UI thread.
        final OriginsCallbackAdapter originsCallbackAdapter = new OriginsCallbackAdapter(this, valueCallback);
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
    public final void getOriginUsage(final String str, final ValueCallback<Long> valueCallback) {
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.getOriginUsage(str, valueCallback);
                }
            });
        } else {
            this.quotaBridge.b(str, CallbackAdapters.toCallback(valueCallback));
        }
    }

    @Override // com.uc.webkit.StorageUsage
    public final void removeOrigin(String str) {
        AwQuotaManagerBridge awQuotaManagerBridge = this.quotaBridge;
        awQuotaManagerBridge.nativeDeleteWorkerOrigin(awQuotaManagerBridge.a, str);
    }

    @Override // com.uc.webkit.StorageUsage
    public final void clearOrigin(final String str) {
        if (isOffUiThread()) {
            this.factoryProvider.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    QuotaManagerAdapter.this.clearOrigin(str);
                }
            });
        } else {
            this.quotaBridge.a(str);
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

    QuotaManagerAdapter(WebViewChromiumFactoryProvider webViewChromiumFactoryProvider, AwQuotaManagerBridge awQuotaManagerBridge) {
        this.factoryProvider = webViewChromiumFactoryProvider;
        this.quotaBridge = awQuotaManagerBridge;
    }
}
