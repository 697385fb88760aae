// Stand-in for the FlyChat (rocket) open SDK: talks to the FlyChat app through intents; with no such app installed it reports not installed.
package com.rocket.android.opensdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rocket.android.opensdk.message.BaseResp;

public class RocketAPIFactory {

    public static final String ACTION_SHARE = "com.rocket.android.opensdk.action.SHARE";

    public static IRocketAPI createRocketAPI(final Context context, final String appId) {
        return new IRocketAPI() {
            @Override
            public boolean isAppInstalled() {
                return !context.getPackageManager().queryIntentActivities(new Intent(ACTION_SHARE), 0).isEmpty();
            }

            @Override
            public boolean sendLink(Context from, String title, String text, String link, String imageUrl) {
                if (!isAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(ACTION_SHARE);
                intent.putExtra("appId", appId);
                intent.putExtra("title", title);
                intent.putExtra("text", text);
                intent.putExtra("link", link);
                intent.putExtra("imageUrl", imageUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                from.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IRocketAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.KEY_ERROR_CODE) || handler == null) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
