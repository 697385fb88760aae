// Stand-in for Taobao's base activity library: an AppCompatActivity carrying the page name it is tracked under and the immersive status bar switch.
package com.taobao.baseactivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class CustomBaseActivity extends AppCompatActivity {

    private String mUTPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersiveStatus() && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The page itself, for code that takes an Activity.
     */
    public Activity getActivity() {
        return this;
    }

    public void setUTPageName(String pageName) {
        mUTPageName = pageName;
    }

    public String getUTPageName() {
        return mUTPageName;
    }

    /**
     * Key presses go to the page's panel handler first (onPanelKeyDown), which may consume them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onPanelKeyDown(Window.FEATURE_OPTIONS_PANEL, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onPanelKeyDown(int featureId, KeyEvent event) {
        return false;
    }

    /**
     * Whether the page is only for a signed-in user (pages that are say so and check the session themselves).
     */
    public boolean isLoginRequired() {
        return false;
    }

    /**
     * Whether the page draws under a translucent status bar.
     */
    public boolean isImmersiveStatus() {
        return false;
    }
}
