/*
 * Shows short toasts by posting each Toast.makeText call as a Runnable to the Handler_ singleton
 * instead of calling it directly. show uses the caller's context, and both showToast overloads use
 * the application from AppUtil, one with literal text and one with a string resource id.
 */
package com.taobao.message.zhouyi.util;

import android.content.Context;
import android.widget.Toast;

import com.taobao.message.zhouyi.mvvm.thread.Handler_;

public class ToastUtil {
    private static String TAG = "ToastUtil";

    public static final void show(final Context context, final String text) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The captured context is used when the runnable runs, not when show is called.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void showToast(final String text) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void showToast(final int resId) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getApplication(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
