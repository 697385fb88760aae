/*
 * Shows the image-detail fragment in a full-screen window with no title bar and reports entering
 * and leaving the page to a tracking provider. onCreate runs the steps in order: provider lookup,
 * layout, fragment setup, then enterPage. Any failure is logged, then rethrown in debug builds and
 * ends the activity in release builds. Closing by finish or the back key plays the same popup exit
 * animation.
 */
package com.taobao.message.uibiz.mediaviewer.imagedetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.mediaviewer.R;

import java.util.Map;

public class SwipePopActivity extends FragmentActivity {
    protected ImageDetailFragment mFragment;

    public final String TAG="SwipePopActivity";

    private UserTrackProvider userTrackProvider;
    /**
     * Falls back to a provider that does nothing when ConfigManager supplies none, so enterPage
     * and leavePage always have a target.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String page) {

                }

                @Override
                public void ctrlClick(String page, String arg1) {

                }

                @Override
                public void ctrlClick(String page, String arg1, Map<String, String> args) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    /**
     * Reuses a fragment already in the container, such as one the fragment manager restored after
     * recreation, so a second copy is not stacked on top. Otherwise it hands the intent extras to
     * a new fragment as arguments and adds it, allowing the commit even after state has been
     * saved.
     */
    protected void assembleFragment() {
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.container);
        if (existing instanceof ImageDetailFragment) {
            mFragment = (ImageDetailFragment) existing;
            return;
        }
        mFragment = new ImageDetailFragment();
        mFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // leavePage is reported after the finish request, and the exit animation is set last
        // because the transition override must follow finish.
        super.finish();
        if (userTrackProvider != null) {
            userTrackProvider.leavePage(this);
        }
        overridePendingTransition(0, R.anim.uik_dialog_popup_exit);
    }

    @Override
    public void onBackPressed() {
        // When a fragment exists, the default back handling is skipped entirely, so closing the
        // screen then rests on the component's own back handling.
        if(mFragment != null){
            mFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested in its own try and before setContentView, so in release
        // builds a failure here is logged and content setup still goes ahead.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            if(Env.isDebug()) {
                throw e;
            }
        }
        try {
            initUserTrackProvider();
            setContentView(R.layout.msg_opensdk_activity_fragment_container);
            assembleFragment();
            if(userTrackProvider != null) {
                userTrackProvider.enterPage(this, TAG);
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            if(Env.isDebug()) {
                throw e;
            }
            // In release builds the error closes the activity instead of leaving it half-built.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handles the key first; for back, the exit animation is then applied again
        // so it matches the one used in finish.
        boolean result = super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                overridePendingTransition(0, R.anim.uik_dialog_popup_exit);
                break;
        }
        return result;
    }
}
