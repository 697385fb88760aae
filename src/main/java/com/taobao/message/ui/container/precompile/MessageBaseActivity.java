package com.taobao.message.ui.container.precompile;

import android.text.TextUtils;

import com.taobao.message.init.provider.TaoIdentifierProvider;

/**
 * Base of the chat-side message screens: the login gate of the message base activity keyed by the
 * page's identifier, with onReady() once per refresh. A screen asks for a fresh onReady() with
 * setNeedRefresh(true).
 */
public class MessageBaseActivity extends com.taobao.message.activity.MessageBaseActivity {

    /**
     * The account the page works for: the signed-in account's identifier.
     */
    public String getIdentifier() {
        return TaoIdentifierProvider.getIdentifier();
    }

    /**
     * The data source named by the launch intent, the Taobao channel by default.
     */
    protected String getDataSourceType() {
        String type = getIntent() != null ? getIntent().getStringExtra("datasourceType") : null;
        return TextUtils.isEmpty(type) ? "im_cc" : type;
    }

    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public boolean isTaoLoginRequired() {
        return isLoginRequired();
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    @Override
    protected void onLoaded() {
        onReady();
    }

    protected void onReady() {
    }
}
