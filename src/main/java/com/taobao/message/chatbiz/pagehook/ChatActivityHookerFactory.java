/*
 * Picks the hooker for a chat activity from its intent data URI: IMBAChatActivityHooker when
 * ChatIntentParser.isOfficialUri accepts it, IMChatActivityHooker otherwise.
 */
package com.taobao.message.chatbiz.pagehook;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.ChatIntentParser;

public class ChatActivityHookerFactory {

    @NonNull
    public static IChatActivityHooker createHookerByUri(@NonNull Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (ChatIntentParser.isOfficialUri(uri)) {
            return new IMBAChatActivityHooker(activity);
        } else {
            return new IMChatActivityHooker(activity);
        }
    }
}
