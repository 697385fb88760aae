package com.uc.webkit.impl;

import com.uc.webkit.StorageUsage;

/**
 * Usage record that also keeps a reference to the callback adapter that created it.
 */
final class QuotaOriginInfoAdapter extends StorageUsage.UsageRecord {
    final OriginsCallbackAdapter owner;

    QuotaOriginInfoAdapter(OriginsCallbackAdapter owner, String str, long j, long j2) {
        super(str, j, j2);
        this.owner = owner;
    }
}
