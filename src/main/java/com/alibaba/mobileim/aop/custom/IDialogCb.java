package com.alibaba.mobileim.aop.custom;

import android.app.Dialog;

/**
 * Told which button of a file transfer dialog (the scan and withdraw dialogs of the file transfer
 * custom service) was pressed, with the dialog.
 */
public interface IDialogCb {

    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
