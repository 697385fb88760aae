/*
 * Hosts CustomExpressionManageFragment in the content container and passes activity events on to
 * it. onCreate attaches the fragment or reuses an existing one, then picks a user-tracking
 * provider. onResume and onPause report entering and leaving the page through that provider. Back
 * presses, activity results and pause are handed to the fragment, so the fragment field has to be
 * set in onCreate before any of these arrive.
 */
package com.taobao.message.ui.expression.wangxin.customexpression;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.Map;

import message.taobao.com.message_expression.R;

/**
 * 自定义表情管理界面
 */
public class CustomExpressionManageActivity extends FragmentActivity {

    CustomExpressionManageFragment mExpressionManageFragment;
    private UserTrackProvider userTrackProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_expression_common_container);
        initUserTrackProvider();

        // 初始化自定义表情包管理中心fragment
        {
            // After the activity is recreated, the fragment manager already holds the fragment. It
            // is looked up first, and a new one is added only when none is found, so the container
            // never ends up with two copies.
            mExpressionManageFragment = (CustomExpressionManageFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            if (mExpressionManageFragment == null) {
                mExpressionManageFragment = CustomExpressionManageFragment.newInstance();
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), mExpressionManageFragment, R.id.contentContainer);
            }
        }
    }

    private void initUserTrackProvider(){
        // When ConfigManager has no provider, an implementation with empty methods is put in its
        // place, so onResume and onPause can call it without null checks.
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();;
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String controlName, String activityName) {

                }

                @Override
                public void ctrlClick(String controlName, String activityName, Map<String, String> args) {

                }
            };
        }
    }

    @Override
    protected void onResume() {
        userTrackProvider.enterPage(this, "Expression_AddedPage");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mExpressionManageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        userTrackProvider.leavePage(CustomExpressionManageActivity.this);
        mExpressionManageFragment.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The fragment is created in onCreate, so back presses normally go to the fragment. The
        // activity's default back handling runs only if the field is null.
        if(mExpressionManageFragment != null)
            mExpressionManageFragment.onBackPressed();
        else
            super.onBackPressed();
    }
}
