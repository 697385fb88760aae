/*
 * Tab-bar version of the message center screen. It marks its intent as coming from the tab and
 * puts a category fragment into the container layout, both when loading finishes and again when
 * init succeeds.
 */
package com.taobao.message.category;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.message.activity.MessageBaseActivity;

import message.taobao.com.biz_tb_logic.R;

/**
 * title: 消息中心
 * platform: Android
 */
public class MsgCenterCategoryTabActivity extends MessageBaseActivity {

    private MsgCenterCategoryFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setUTPageName("Page_MsgCenter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        //从 tab 过来的
        getIntent().putExtra("onTab",true);
    }

    @Override
    protected void onLoaded() {
        attachOrReplaceFragment();
    }

    @Override
    public boolean onInitSucceed() {
        attachOrReplaceFragment();
        return true;
    }

    /**
     * The first call adds a fragment, and later calls replace the previous one with a new
     * instance; for example, onLoaded adds fragment A, then onInitSucceed replaces A with a fresh
     * B.
     */
    private void attachOrReplaceFragment() {
        MsgCenterCategoryFragment lastFragment = mFragment;
        mFragment = new MsgCenterCategoryFragment();
        if (lastFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,mFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isImmersiveStatus() {
        return true;
    }

    @Override
    public boolean isTaoLoginRequired() {
        return true;
    }
}
