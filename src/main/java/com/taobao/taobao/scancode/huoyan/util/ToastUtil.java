/*
 * Shows a short toast for a text or a string resource id, and does nothing when the context is
 * null.
 */
package com.taobao.taobao.scancode.huoyan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 扫码页的短提示
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
