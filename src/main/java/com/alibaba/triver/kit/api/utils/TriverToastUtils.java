/*
 * Shows the message as a toast for the short or the long system duration. A null context shows
 * nothing, and the message may be any string.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts of the mini-app container.
 */
public class TriverToastUtils {

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
