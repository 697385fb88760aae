/*
 * Gives one shared instance whose customizer builds the common dialogs. The built-in customizer
 * makes an AlertDialog with a confirm button and an optional cancel button, and forwards button
 * clicks to the callback together with the dialog.
 */
package com.taobao.message.uikit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Holds the customizer of the common widgets; without one set by a host, dialogs are plain
 * AlertDialogs.
 */
public class CommonWidgetManager {

    private static final CommonWidgetManager INSTANCE = new CommonWidgetManager();

    private ICommonWidgetCustomizer customizer = new ICommonWidgetCustomizer() {
        @Override
        public Dialog createDialog(Context context, String title, String message, String confirmText, String cancelText,
                                   boolean cancelable, final ICommonDialogCb callback) {
            // A one-element array lets the button listeners, which are created before the dialog
            // exists, reach the dialog stored into it at create time.
            final AlertDialog[] dialog = new AlertDialog[1];
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // A null callback is allowed; the button then calls nothing.
                            if (callback != null) {
                                callback.onConfirm(dialog[0]);
                            }
                        }
                    });
            // With a null cancelText the dialog has only the confirm button.
            if (cancelText != null) {
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel(dialog[0]);
                        }
                    }
                });
            }
            // Stored before returning, so a click listener, which can run only once the dialog is
            // shown, receives this dialog rather than null.
            dialog[0] = builder.create();
            return dialog[0];
        }
    };

    public static CommonWidgetManager getInstance() {
        return INSTANCE;
    }

    public ICommonWidgetCustomizer getCustomizer() {
        return customizer;
    }
}
