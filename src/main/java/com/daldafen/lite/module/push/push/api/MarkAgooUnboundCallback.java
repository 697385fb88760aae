/*
 * Counterpart of the bound callback: on success it stores false under PushService.bindAgooKey when
 * a storage service is registered, then logs. A failure only logs and keeps the previous flag.
 */
package com.daldafen.lite.module.push.push.api;

import com.daldafen.lite.core.base.library.IStorageService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.agoo.ICallback;

class MarkAgooUnboundCallback extends ICallback {
    final PushService service;

    MarkAgooUnboundCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void onSuccess() {
        IStorageService iStorageService = ServiceManager.getService(IStorageService.class);
        // Without a storage service the stored flag is left as it was.
        if (iStorageService != null) {
            iStorageService.putBoolean(PushService.bindAgooKey, false);
        }
        LogHelper.logWarning("PushService", "bindAgoo suc");
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        LogHelper.logWarning("PushService", "bindAgoo fail");
    }
}
