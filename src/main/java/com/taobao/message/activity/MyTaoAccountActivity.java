/*
 * Opens an account's profile screen: invoke packs the ids, business type, nick and source into
 * Intent extras and starts the activity, and onCreate reads back only the nick, as the window
 * title.
 */
package com.taobao.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 用户资料页：打开某个账号（targetId/accountType，所在业务 bizType）的资料，标题为其昵称；from 为打开的来源。
 */
public class MyTaoAccountActivity extends Activity {

    public static void invoke(Context context, String targetId, String accountType, String bizType, String userId, String nick, String from) {
        Intent intent = new Intent(context, MyTaoAccountActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("accountType", accountType);
        intent.putExtra("bizType", bizType);
        intent.putExtra("userId", userId);
        intent.putExtra("nick", nick);
        intent.putExtra("from", from);
        // Outside an Activity there is no current task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK when the start comes from an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nick = getIntent().getStringExtra("nick");
        // A missing or empty nick leaves the activity's default title.
        if (!TextUtils.isEmpty(nick)) {
            setTitle(nick);
        }
    }
}
