package com.taobao.message.uikit.widget;

import android.app.Dialog;

/**
 * The buttons of a dialog made by ICommonWidgetCustomizer.createDialog.
 */
public interface ICommonDialogCb {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
