/*
 * Agoo callback that, on success, stores true under PushService.bindAgooKey in the storage service
 * when one is registered, then logs. On failure it only logs, leaving the stored flag unchanged.
 */
package com.daldafen.lite.module.push.push.api;

import com.daldafen.lite.core.base.library.IStorageService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.agoo.ICallback;

class MarkAgooBoundCallback extends ICallback {
    final PushService service;

    MarkAgooBoundCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void onSuccess() {
        IStorageService iStorageService = ServiceManager.getService(IStorageService.class);
        // When no storage service is registered the write is skipped, so the bound state is simply
        // not recorded.
        if (iStorageService != null) {
            iStorageService.putBoolean(PushService.bindAgooKey, true);
        }
        LogHelper.logWarning("PushService", "bindAgoo suc");
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        LogHelper.logWarning("PushService", "bindAgoo fail");
    }
}
