/*
 * Hosts the expression package detail screen. It reads the account from the launching intent and
 * reuses or adds the detail fragment in the content container. It then wires that fragment to a
 * presenter built from injected use-case parts. The presenter's constructor hands itself to the
 * fragment, so the fragment's later load and retry calls go through it. Page enter and leave
 * events go to a tracking provider in onResume and onPause.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.Map;

import message.taobao.com.message_expression.R;

public class ExpressionPkgDetailActivity extends FragmentActivity {


    private ExpressionPkgDetailPresenter mExpressionPkgDetailPresenter;

    private Account account;

    private UserTrackProvider userTrackProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment lookup below, because the fragment lives in
        // its contentContainer view.
        setContentView(R.layout.alimp_expression_common_container);
        // Runs first so the provider is non-null by the time onResume reports page entry.
        initUserTrackProvider();
        Intent intent = getIntent();
        if (intent != null) {
            // The account may stay null here; the fragment reads the same extra itself and
            // finishes the activity when it is missing.
            account = (Account) intent.getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        }
        ActivityUtils.currentPage = "Expression_Detail";
        ExpressionPkgDetailFragment expressionPackageStoreFragment =
                (ExpressionPkgDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // After a configuration change the fragment manager restores the old fragment, so a new
        // one is only added when none is found; the presenter is still rebuilt on every onCreate.
        if (expressionPackageStoreFragment == null) {
            expressionPackageStoreFragment = ExpressionPkgDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), expressionPackageStoreFragment, R.id.contentContainer);
        }
        // Built last, once the fragment exists, so the constructor can register itself on it
        // through setPresenter.
        this.mExpressionPkgDetailPresenter = new ExpressionPkgDetailPresenter(Injection.provideUseCaseHandler(), expressionPackageStoreFragment, Injection.provideGetExpressionPkgDetail(getApplicationContext()), account);
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        // When no tracking provider is configured, a do-nothing implementation is used so onResume
        // and onPause need no null checks.
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {
                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String pageName, String args) {

                }

                @Override
                public void ctrlClick(String pageName, String args, Map<String, String> properties) {

                }
            };
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userTrackProvider.enterPage(ExpressionPkgDetailActivity.this, "Expression_Detail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        userTrackProvider.leavePage(ExpressionPkgDetailActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
