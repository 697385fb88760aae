/*
 * Stand-alone message center screen, opened from outside the tab bar. It hides the action bar and
 * marks its intent as not coming from the tab. Once loading finishes, it adds a category fragment,
 * with its back button shown, into the container layout.
 */
package com.taobao.message.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.activity.MessageBaseActivity;

import message.taobao.com.biz_tb_logic.R;

/**
 * title: 消息中心
 * platform: Android
 */
public class MsgCenterCategoryActivity extends MessageBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setUTPageName("Page_MsgCenter");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        configActionBar();
        //不是从 tab 过来的 需要展示返回按钮
        getIntent().putExtra("onTab", false);
    }

    protected void configActionBar(){
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onLoaded() {
        MsgCenterCategoryFragment fragment = new MsgCenterCategoryFragment();
        fragment.setReturnViewVisibility(View.VISIBLE);//不是从 tab 过来的 需要展示返回按钮
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // but that transaction is then not restored.
        getSupportFragmentManager().beginTransaction().add(R.id.container,fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
