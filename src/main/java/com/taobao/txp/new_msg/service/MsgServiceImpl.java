/*
 * Implements IMsgService by starting activities and passing message queries on. The open methods
 * build intents for the session list, the dynamic chat link and a Weex URL shown in
 * WeexAlphaBgActivity. They add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and
 * openSessionActivity always starts from the application context. Unread counts and conversation
 * content come from TxpSessionPresenter through the caller's callback. Pushed data goes to the
 * message sync facade for the current user.
 */
package com.taobao.txp.new_msg.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.biz.redpackage.activity.WeexAlphaBgActivity;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.txp.new_msg.ChatListActivity;
import com.taobao.txp.new_msg.IMsgService;
import com.taobao.txp.new_msg.MsgCallback;
import com.taobao.txp.new_msg.presenter.TxpSessionPresenter;

public class MsgServiceImpl implements IMsgService {

    /**
     * Its body is empty, so a call does nothing.
     */
    @Override
    public void testCreateGroup() {
    }

    @Override
    public void startWeexAlphaBgActivity(Context context, String weexUrl) {
        // The screen's own link (message://com.taobao.wangwang/showAlphaBgLayer?url=...), started by
        // class: the nav hook turns every message://com.taobao.wangwang link away.
        Intent intent = new Intent(context, WeexAlphaBgActivity.class);
        // The Weex address goes in as the url query parameter, which appendQueryParameter encodes.
        intent.setData(Uri.parse("message://com.taobao.wangwang/showAlphaBgLayer").buildUpon()
                .appendQueryParameter("url", weexUrl).build());
        // Android needs NEW_TASK to start an activity from a non-Activity context and throws
        // without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onAccsData(String data) {
        // Passes the raw pushed payload to a passive sync, keyed by the identifier built from the
        // logged-in user's id.
        MessageSyncFacade.getInstance().passiveSync(TaoIdentifierProvider.getIdentifier(ServiceManager.getService(IAccountService.class).getUserId()), data);
    }

    @Override
    public void getConversationContent(String conversationId, MsgCallback callback) {
        TxpSessionPresenter.getConversationContent(conversationId, callback);
    }

    @Override
    public void getTotalUnreadNumber(MsgCallback callback) {
        TxpSessionPresenter.getTotalUnreadNumber(callback);
    }

    @Override
    public void openSessionActivity() {
        Context context = ServiceManager.getService(IAppContextInfoService.class).getApplication();
        Intent intent = new Intent(context, ChatListActivity.class);
        // The application context is never an Activity, so NEW_TASK is required here; setFlags
        // also replaces any other flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openTxpChatActivity(Context context, String newChatUrl) {
        // setPackage limits the VIEW intent to this app's own components, so the chat link
        // resolves inside the app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newChatUrl));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }
}
