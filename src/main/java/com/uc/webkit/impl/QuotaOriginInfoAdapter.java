/*
 * A StorageUsage.UsageRecord for one origin, built by OriginsCallbackAdapter, which also keeps a
 * reference back to the adapter that created it.
 */
package com.uc.webkit.impl;

import com.uc.webkit.StorageUsage;

final class QuotaOriginInfoAdapter extends StorageUsage.UsageRecord {
    final OriginsCallbackAdapter owner;

    QuotaOriginInfoAdapter(OriginsCallbackAdapter owner, String origin, long usedBytes, long quotaBytes) {
        super(origin, usedBytes, quotaBytes);
        this.owner = owner;
    }
}
