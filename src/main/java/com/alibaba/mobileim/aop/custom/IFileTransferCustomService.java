package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * What the host app gives the file transfer pages (registered in FileTransferCustomManager): the
 * account's online state, its dialogs and the page enter and leave hooks.
 */
public interface IFileTransferCustomService {

    boolean isOnline(String accountId);

    Dialog createScanDialog(Context context, boolean canceledOnTouchOutside, String title, String content, String okText, IDialogCb callback);

    Dialog createHandleWithDrawDialog(Context context, boolean canceledOnTouchOutside, String title, String content, String okText, IDialogCb callback);

    void enterPage(Activity activity);

    void leavePage(Activity activity);
}
