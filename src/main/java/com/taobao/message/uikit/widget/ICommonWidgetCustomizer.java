package com.taobao.message.uikit.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Makes the message kit's common widgets, so a host can give them its own look.
 */
public interface ICommonWidgetCustomizer {
    /**
     * A dialog with a title, a message, a confirm button and (when cancelText is not null) a
     * cancel button; not shown yet.
     */
    Dialog createDialog(Context context, String title, String message, String confirmText, String cancelText,
                        boolean cancelable, ICommonDialogCb callback);
}
