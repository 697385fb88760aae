package com.alibaba.triver;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

/**
 * The Triver runtime's mini-app screen: it shows the running App whose start token its intent
 * carries ("startToken"), found through the ariver app manager.
 */
public class TriverActivity extends FragmentActivity {

    private App mApp;

    public App getApp() {
        if (mApp == null && getIntent() != null) {
            AppManager appManager = RVProxy.get(AppManager.class);
            if (appManager != null) {
                mApp = appManager.findAppByToken(getIntent().getLongExtra("startToken", 0));
            }
        }
        return mApp;
    }
}
