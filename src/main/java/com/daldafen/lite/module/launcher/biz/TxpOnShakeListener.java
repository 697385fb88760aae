/*
 * Reacts to a shake by starting the activity that the core base service builds for the "debug_env"
 * key. Shakes within one second of the last accepted one are ignored, so a single shake gesture
 * opens the page once.
 */
package com.daldafen.lite.module.launcher.biz;

import android.content.Context;
import android.content.Intent;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.launcher.appinfo.AppContext;

public class TxpOnShakeListener implements SensorManagerHelper.OnShakeListener{

    private long lastShakeTime;

    @Override
    public void onShake() {
        // A shake 800 ms after the last accepted one is dropped; one at 1200 ms opens the page and
        // resets the timer.
        if (System.currentTimeMillis() - lastShakeTime > 1000) {
            lastShakeTime = System.currentTimeMillis();
            Context context = AppContext.getContext();
            Intent intent = ServiceManager.getService(ICoreBaseService.class).createIntent(context, "debug_env", null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
