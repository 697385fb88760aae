/*
 * A boot bundle named "service_hint" that loads after "core_base" and registers one DefaultHint
 * with HintManager during synchronous init. Its stage hook does nothing. Its null process list
 * leaves the choice of processes to BaseBundle.
 */
package com.taobao.daldafen.hint;

import android.app.Application;

import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.daldafen.hint.hintimpl.DefaultHint;

/**
 * Boot bundle "service_hint": registers the app's default notification hint, which shows the
 * events HintService.showDefaultNotificationEvent posts.
 */
public class BundleHint extends BaseBundle {

    @Override
    public String getName() {
        return "service_hint";
    }

    @Override
    public void dependency(String name) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        // Registered during init so the default hint is in place before any event reaches it.
        HintManager.getInstance().registerHint(new DefaultHint());
    }

    @Override
    public void execute(int stage) {
    }

    @Override
    public String[] processList() {
        return null;
    }
}
