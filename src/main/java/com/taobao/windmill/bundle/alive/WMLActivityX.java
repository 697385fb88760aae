package com.taobao.windmill.bundle.alive;

import android.os.Bundle;

import com.taobao.windmill.bundle.WMLActivity;

/**
 * A mini app container that runs in a task of its own, one of the app manager's task slots:
 * it records itself with the manager, and leaving the app from its first page either keeps it
 * alive in the background or closes its task.
 */
public class WMLActivityX extends WMLActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getAppCode() != null && !isFinishing()) {
            AppManager.getInstance().addApp(getAppCode(), this);
        }
    }

    @Override
    public void onBackPressed() {
        if (getRouter() != null && getRouter().canBack() || getAppCode() == null) {
            super.onBackPressed();
        } else if (AppManager.getInstance().needKeepAlive()) {
            AppManager.getInstance().closeAppAndAlive(this, getAppCode());
        } else {
            AppManager.getInstance().closeApp(this, getAppCode());
        }
    }

    /** Closes the app's task. */
    public void closeApp() {
        finish();
    }
}
