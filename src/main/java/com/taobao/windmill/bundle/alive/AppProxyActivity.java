package com.taobao.windmill.bundle.alive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.launcher.AppCodeInitializer;

/**
 * Stands in the caller's task for a mini app that runs in a task of its own: it opens the app
 * through the app manager (bringing a live one to the front) and remembers which page of the
 * app it stands for. Relaunched with "close" it goes; with "clearTop" it opens the app again.
 */
public class AppProxyActivity extends Activity {

    private AppCodeModel mAppCode;
    private int mCurrentIndex;
    private boolean mOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppCode = AppCodeInitializer.parseAppCode(getIntent());
        mCurrentIndex = AppManager.getInstance().openApp(this, mAppCode, false);
        mOpened = mCurrentIndex >= 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getStringExtra("action");
        if ("close".equals(action)) {
            finish();
        } else if ("clearTop".equals(action) && mAppCode != null) {
            mCurrentIndex = AppManager.getInstance().openApp(this, mAppCode, true);
        }
    }

    /**
     * Coming back to this proxy while it is the top one brings its app to the front again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mOpened && mAppCode != null && AppManager.getInstance().isTopProxy(this)) {
            mCurrentIndex = AppManager.getInstance().openApp(this, mAppCode, true);
        }
    }

    public AppCodeModel getAppCode() {
        return mAppCode;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
