/*
 * Shows short toasts through one shared Toast on the application context, so new text replaces the
 * current message rather than stacking toasts. Empty text or a null context is ignored.
 */
package com.taobao.android.pissarro.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text) || context == null) return;
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
