/*
 * Copies the password text to the system clipboard, then, for the WEIXIN and QQFRIEND targets,
 * opens that app if it is installed. Listener calls come in order: onDidCopyed after the copy,
 * then onShareFinish(true) at the end whether or not an app opened. Empty text gets only onFailed.
 */
package com.taobao.share.taopassword.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.share.taopassword.constants.TPTargetType;
import com.taobao.share.taopassword.genpassword.listener.TPShareActionListener;

/**
 * 把口令分享出去: 放到剪贴板; 微信和 QQ 已安装时再打开它去粘贴
 */
public class TPShareHandler {

    public void share(Context context, TPTargetType targetType, String text, TPShareActionListener listener) {
        if (TextUtils.isEmpty(text)) {
            if (listener != null) {
                listener.onFailed("empty content");
            }
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed, and the new clip replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("com.ut.share.copy.data", text));
        if (listener != null) {
            listener.onDidCopyed(text);
        }
        String pkg = null;
        if (targetType == TPTargetType.WEIXIN) {
            pkg = "com.tencent.mm";
        } else if (targetType == TPTargetType.QQFRIEND) {
            pkg = "com.tencent.mobileqq";
        }
        // getLaunchIntentForPackage gives null when the package is not installed or has no launch
        // activity; the app is then simply not opened.
        Intent launch = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            // NEW_TASK lets a non-Activity context start another app.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
        if (listener != null) {
            listener.onShareFinish(true);
        }
    }
}
