/*
 * Hosts CustomExpressionManageFragment in a single-container layout and reports page enter and
 * leave events to a tracking provider. onCreate sets the layout and picks up the provider. It then
 * reuses a fragment already in the container, as after recreation, or creates and adds a new one.
 * Activity results, back presses and pauses are then passed to that fragment.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import com.taobao.message.ui.expression.wangxin.customexpression.CustomExpressionManageFragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;

import java.util.Map;

public class CustomExpressionManageActivity extends FragmentActivity {
    CustomExpressionManageFragment mExpressionManageFragment;

    private UserTrackProvider userTrackProvider;

    /**
     * Uses the provider from ConfigManager when there is one and otherwise a no-op implementation,
     * so onResume and onPause can call it without null checks.
     */
    private void initUserTrackProvider(){
        // 首先找全局的provider，没有的话，使用空实现。
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (null == userTrackProvider) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String s, String s1) {

                }

                @Override
                public void ctrlClick(String pageName, String arg1, Map<String, String> args) {

                }

                @Override
                public void enterPage(Activity page, String pageName) {

                }

                @Override
                public void leavePage(Activity page) {

                }
            };
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the fragment, which onCreate has already set before any
        // result can arrive.
        mExpressionManageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment takes over back handling when it exists; the default behaviour, finishing
        // the activity, applies only when it does not.
        if (mExpressionManageFragment != null) {
            mExpressionManageFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_expression_common_container);

        initUserTrackProvider();

        // After a configuration change the FragmentManager puts the fragment back into the
        // container, so it is looked up first to avoid adding a second copy.
        mExpressionManageFragment = (CustomExpressionManageFragment) getSupportFragmentManager().findFragmentById(
                R.id.contentContainer);
        if (mExpressionManageFragment == null) {
            // Create the view fragment
            mExpressionManageFragment = CustomExpressionManageFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mExpressionManageFragment, R.id.contentContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The leave event is reported before the fragment pauses and before the super call;
        // onResume reports entry under a fixed page name.
        userTrackProvider.leavePage(this);
        mExpressionManageFragment.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        userTrackProvider.enterPage(this, "Expression_AddedPage");
        super.onResume();
    }
}
