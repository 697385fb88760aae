/*
 * Shows the clipboard's first text in a dialog over the activity that ClipUrlWatcherControl holds.
 * The dialog always has a cancel button. For the two share types mapped to an app package, it also
 * has a button that launches that app when it is installed. Nothing is kept between calls.
 */
package com.taobao.tao.share.clip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.taopassword.TaoPasswordShareType;

/**
 * 剪贴板分享: the share that was copied to the clipboard is shown in a dialog over the page in front, whose
 * button opens the app that shareType names (a TaoPasswordShareType by its order) to paste it there.
 */
public class ClipShareManager {

    /**
     * Single shared instance; the class holds no state of its own.
     */
    private static final ClipShareManager INSTANCE = new ClipShareManager();

    public static ClipShareManager getInstance() {
        return INSTANCE;
    }

    public void showClipShareDialog(int shareType) {
        final Activity activity = ClipUrlWatcherControl.getInstance().getActivityRef().get();
        // A dialog needs a live activity, so with none, or one that is closing, nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clip or one without text gives null, and then no dialog is shown.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TaoPasswordShareType[] types = TaoPasswordShareType.values();
        // The int is the enum's ordinal; any value out of range, for example -1, falls back to
        // ShareTypeOther.
        TaoPasswordShareType type = shareType >= 0 && shareType < types.length ? types[shareType] : TaoPasswordShareType.ShareTypeOther;
        String pkg = null;
        String appName = null;
        if (type == TaoPasswordShareType.ShareTypeWeixin) {
            pkg = "com.tencent.mm";
            appName = "微信";
        } else if (type == TaoPasswordShareType.ShareTypeQQ) {
            pkg = "com.tencent.mobileqq";
            appName = "QQ";
        }
        // The launch intent is null when the package is not installed, or when the type maps to no
        // package.
        final Intent launch = pkg == null ? null : activity.getPackageManager().getLaunchIntentForPackage(pkg);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("分享内容已复制")
                .setMessage(text)
                .setNegativeButton("取消", null);
        // Without a launch intent, the dialog offers only the cancel button.
        if (launch != null) {
            builder.setPositiveButton("去" + appName + "粘贴", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(launch);
                }
            });
        }
        builder.show();
    }
}
