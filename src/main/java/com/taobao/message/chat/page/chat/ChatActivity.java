/*
 * Chat page activity that hands each lifecycle callback, menu request, permission result and
 * activity result to a ChatPageTemplate bound to it. It stops early when its launch intent cannot
 * be read.
 */
package com.taobao.message.chat.page.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;

import com.taobao.message.chat.page.base.IPage;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;

/**
 * Description :聊天page
 */

public class ChatActivity extends MessageBaseActivity implements IPage, INeedDynamicContainer {

    /**
     * Receives every lifecycle callback forwarded below. It is created in onCreate even when the
     * intent cannot be read.
     */
    ChatPageTemplate mPageTemplate;

    /**
     * Any exception while reading the intent finishes the activity and returns false; callers must
     * then skip their remaining work.
     */
    private boolean checkIntentExtra(String lifecycle) {
        try {
            // Reading the intent and its extras; a broken intent throws here
            getIntent();
            getIntent().getExtras();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("messageUILoad", lifecycle + "getIntent error:" + e.getMessage());
            finish();
            return false;
        }
    }

    /**
     * Like every override here, this reads mPageTemplate and so depends on onCreate having created
     * it.
     */
    @Override
    public OpenContext getDynamicContainer() {
        return mPageTemplate.getDynamicContainer();
    }

    @Override
    public boolean isLoginRequired() {
        return mPageTemplate.isLoginRequired();
    }

    @Override
    protected boolean isOnCreateOnLoad() {
        return mPageTemplate.isOnCreateOnLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPageTemplate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is checked first, but the template is still created and bound before
        // super.onCreate. That way overrides such as isOnCreateOnLoad and isLoginRequired find
        // mPageTemplate set if the base class calls them there. super.onCreate must run even when
        // the check fails, as Android requires it; only the template's own onCreate is skipped.
        boolean intentOk = checkIntentExtra("onCreate");
        mPageTemplate = new ChatPageTemplate();
        mPageTemplate.onBindPage(this);
        super.onCreate(savedInstanceState);
        if (!intentOk) {
            return;
        }
        mPageTemplate.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mPageTemplate.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPageTemplate.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A failed check finishes the activity and skips both super.onNewIntent and the template's
        // handler.
        if (!checkIntentExtra("onNewIntent")) {
            return;
        }
        super.onNewIntent(intent);
        mPageTemplate.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPageTemplate.onPause();
    }

    /**
     * Hook from MessageBaseActivity, forwarded unchanged to the template.
     */
    @Override
    protected void onReady() {
        mPageTemplate.onReady();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPageTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageTemplate.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPageTemplate.onStop();
    }
}
