/*
 * Wraps one AlertDialog.Builder: the constructor sets title, message and cancelability, the button
 * methods add to the same builder, and show builds and displays it, so buttons must be added
 * before show.
 */
package com.taobao.update.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 更新提示框: 标题, 内容, 确认和取消按钮
 */
public class Dialog {

    private final AlertDialog.Builder builder;

    public Dialog(Context context, String title, String message, boolean cancelable) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    /**
     * The listener is told of the click with no view (the platform dialog gives none).
     */
    public void addAcceptButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener the button still closes the dialog; only the callback is
                // skipped.
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
    }

    public void addCancelButton(String text) {
        // No listener, so the click only dismisses the dialog.
        builder.setNegativeButton(text, null);
    }

    public void show() {
        builder.show();
    }
}
