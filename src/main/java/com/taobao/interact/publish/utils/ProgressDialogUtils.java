/*
 * Holds at most one progress dialog at a time: show dismisses any previous dialog before it
 * creates and shows a new one, and dismiss clears the reference.
 */
package com.taobao.interact.publish.utils;

import android.content.Context;

import com.taobao.interact.publish.ui.ProgressDialog;

/**
 * The one progress dialog shown while the chosen images are saved.
 */
public class ProgressDialogUtils {

    private static ProgressDialog sDialog;

    public static void show(Context context, String message) {
        dismiss();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
