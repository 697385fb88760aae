/*
 * Builds one line of share text from an e object, puts it on the system clipboard and shows a
 * short toast. The text is data.text, or data.title when text is empty, followed by data.url.
 */
package com.taobao.tao.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.tao.TaoGlobal;
import com.taobao.taopassword.data.e;

/**
 * 复制分享内容. 淘口令服务连不到, 所以复制的是文字加链接 (没有口令时的做法).
 */
public class CopyPasswordHandler {

    public boolean handle(e data) {
        if (data == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(data.text)) {
            text.append(data.text);
        } else if (!TextUtils.isEmpty(data.title)) {
            text.append(data.title);
        }
        if (!TextUtils.isEmpty(data.url)) {
            // The space is added only when something comes before the url. For example, text "A"
            // with url "U" gives "A U", and a url alone gives "U".
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(data.url);
        }
        final Context context = TaoGlobal.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("com.ut.share.copy.data", text.toString()));
        // The toast is posted to the main looper, so handle can be called from a thread other than
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }
}
