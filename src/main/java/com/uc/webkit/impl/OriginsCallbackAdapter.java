/*
 * Turns a quota-bridge result made of parallel arrays into a map from each origin to a
 * QuotaOriginInfoAdapter record, then passes that map to the caller's ValueCallback.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwQuotaManagerBridge;
import org.chromium.base.Callback;

final class OriginsCallbackAdapter implements Callback {
    final ValueCallback callback;
    final QuotaManagerAdapter outer;

    // Builds a map from origin to its usage and quota record.
    @Override // org.chromium.base.Callback
    public final void onResult(Object result) {
        AwQuotaManagerBridge.a aVar = (AwQuotaManagerBridge.a) result;
        Map hashMap = new HashMap();
        for (int i = 0; i < aVar.a.length; i++) {
            // The loop runs over a.length, so b and c must be at least as long; c[i] is passed as
            // used bytes and b[i] as quota, and a repeated origin overwrites the earlier record.
            QuotaOriginInfoAdapter quotaOriginInfoAdapter = new QuotaOriginInfoAdapter(this, aVar.a[i], aVar.c[i], aVar.b[i]);
            hashMap.put(aVar.a[i], quotaOriginInfoAdapter);
        }
        this.callback.onReceiveValue(hashMap);
    }

    OriginsCallbackAdapter(QuotaManagerAdapter qm, ValueCallback callback) {
        this.outer = qm;
        this.callback = callback;
    }
}
