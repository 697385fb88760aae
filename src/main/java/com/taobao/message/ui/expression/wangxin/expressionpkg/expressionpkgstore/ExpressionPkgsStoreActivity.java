/*
 * Hosts the expression package store screen. onCreate reads an Account from the launching intent
 * and closes the screen if it is missing. It then reuses or adds the store fragment in
 * contentFrame and builds the presenter, which binds itself to that fragment. The page-tracking
 * provider is resolved before the account check, so onResume and onPause can report enter and
 * leave without null checks. Back presses go to the fragment instead of the default handling.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.Map;

import message.taobao.com.message_expression.R;

/**
 * Main UI for the Expression packages store screen.
 */

public class ExpressionPkgsStoreActivity extends FragmentActivity{

    private ExpressionPkgsStorePresenter mExpressionPkgsPresenter;
    private ExpressionPkgStoreFragment expressionPkgStoreFragment;
    private Account account;
    private UserTrackProvider userTrackProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressionpkgs_container);
        initUserTrackProvider();
        // The account is read under EXTRA_USER_CONTEXT_KEY. Without it the screen finishes before
        // any fragment or presenter is created.
        account = (Account)getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        if(account == null){
            finish();
            return;
        }
        ActivityUtils.currentPage = "Expression_Shop";
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found in contentFrame; adding one every time would stack duplicates.
        expressionPkgStoreFragment = (ExpressionPkgStoreFragment) getSupportFragmentManager().
                findFragmentById(R.id.contentFrame);
        if (expressionPkgStoreFragment == null) {
            expressionPkgStoreFragment = ExpressionPkgStoreFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), expressionPkgStoreFragment, R.id.contentFrame);
        }
        // A presenter is built on every onCreate, including after recreation. Its constructor
        // calls setPresenter on the fragment, which is how the fragment reaches it.
        mExpressionPkgsPresenter = new ExpressionPkgsStorePresenter(
                Injection.provideUseCaseHandler(), expressionPkgStoreFragment,
                Injection.provideGetExpressionPkgs(getApplicationContext()),account);
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null){
            // When the config supplies no provider, this no-op stub keeps the enterPage and
            // leavePage calls from hitting null.
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String clickName, String pageName) {

                }

                @Override
                public void ctrlClick(String clickName, String pageName, Map<String, String> param) {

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
        // super.onBackPressed is not called, so the activity does not finish by default; what
        // happens on back is left to the fragment.
        if(expressionPkgStoreFragment != null){
            expressionPkgStoreFragment.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        userTrackProvider.enterPage(this, "Expression_Shop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        userTrackProvider.leavePage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 保存状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
