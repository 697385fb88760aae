/*
 * Hosts the package-management fragment in the contentContainer view and reports page entry and
 * exit to a user-tracking provider. onCreate first looks for an existing fragment in the
 * container. After recreation it reuses the one the fragment manager restored, so the fragment is
 * not added twice. Back presses go to that fragment instead of the default handling.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.Map;

import message.taobao.com.message_expression.R;

public class ExpressionPkgsManagerActivity extends FragmentActivity {
    private ExpressionPkgsManagerFragment expressionPkgsManagerFragment;
    private UserTrackProvider userTrackProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before onResume and onPause report tracking, so both always find a
        // provider.
        initUserTrackProvider();

        setContentView(R.layout.alimp_expression_common_container);
        expressionPkgsManagerFragment = (ExpressionPkgsManagerFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentContainer);

        // Null only on a first launch; after recreation the fragment manager has already restored
        // the fragment into the container.
        if (expressionPkgsManagerFragment == null) {
            // Create the fragment
            expressionPkgsManagerFragment = ExpressionPkgsManagerFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    expressionPkgsManagerFragment, R.id.contentContainer);
        }
    }

    /**
     * Takes the provider from ConfigManager; when none is configured, it falls back to an
     * implementation whose methods do nothing, so tracking calls need no null checks.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (null == userTrackProvider) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String ctrlName, String pageName) {

                }

                @Override
                public void ctrlClick(String ctrlName, String pageName, Map<String, String> map) {

                }

                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        if (expressionPkgsManagerFragment != null) {
            expressionPkgsManagerFragment.onBackPressed();
        }
    }

    protected void onResume() {
        super.onResume();
        userTrackProvider.enterPage(this,"Expression_Shop");
    }

    protected void onPause() {
        super.onPause();
        userTrackProvider.leavePage(this);
    }
}
