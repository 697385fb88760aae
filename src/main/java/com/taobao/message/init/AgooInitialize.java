/*
 * Registers, and later removes, a click provider that turns chat push notifications into a view
 * intent. init and unInit pass the same static provider instance, so unregistering removes exactly
 * what was registered. For each click the provider reads a target URL from the bundle. It builds a
 * PendingIntent only when that URL starts with one of two chat prefixes, and otherwise returns
 * null.
 */
package com.taobao.message.init;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.msgnotification.AgooNotifyReporter;
import com.taobao.tao.log.TLog;

public class AgooInitialize {


    private static String TAG = "AgooInitialize";

    private static AgooNotifyReporter.ClickPendingIntentProvider provider = new AgooNotifyReporter.ClickPendingIntentProvider() {
        @Override
        public PendingIntent process(Context context, Bundle bundle, int requestCode) {
            String url = null;

            if (bundle != null) {
                // The target URL key is tried first; message_uri is the fallback when that value
                // is empty or missing.
                url = bundle.getString("notifyContentTargetUrl");
                if (TextUtils.isEmpty(url)) {
                    url = bundle.getString("message_uri");
                }
                // Only URLs starting with one of the two fixed prefixes qualify; anything else,
                // including a null bundle, falls through to return null.
                if (!TextUtils.isEmpty(url) &&
                        (url.startsWith("http://im.example/n/im/dynamic/chat.html") || url.startsWith("http://im.example/n/im/chat"))) {
                    Intent intent = null;
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The intent is pinned to a fixed application package and carries a
                        // "command" extra alongside the URI data.
                        intent.setPackage("com.taobao.taobao");
                        intent.putExtra("command", "message_readed");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } catch (Throwable e) {
                        TaoLog.Loge(TAG, "createComandIntent" + e.toString());
                        TLog.loge(TAG, Log.getStackTraceString(e));
                    }

                    // All bundle extras are copied onto the intent. FLAG_UPDATE_CURRENT makes a
                    // PendingIntent with the same request code, offset here by one from the code
                    // passed in, replace its earlier extras.
                    if (intent != null) {
                        intent.putExtras(bundle);
                        return PendingIntent.getActivity(context, requestCode + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                }
            }

            return null;
        }
    };



    public static void init() {
        AgooNotifyReporter.registClickPendingIntentProvider(provider);
    }

    public static void unInit() {
        AgooNotifyReporter.unregistClickPendingIntentProvider(provider);
    }

}
