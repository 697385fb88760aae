/*
 * Supplies the file-transfer module's account and UI hooks. It reports whether an account is
 * logged in and builds TBMaterialDialog confirm dialogs whose button taps are forwarded to an
 * IDialogCb. It also passes page enter and leave events straight to UTWrapper. The dialog builders
 * return the dialog as a plain Dialog without showing it, so the caller decides when to show and
 * dismiss it.
 */
package com.taobao.message.chatbiz.filetransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.alibaba.mobileim.account.WxNetAccount;
import com.alibaba.mobileim.account.WxNetAccountManager;
import com.alibaba.mobileim.aop.custom.IDialogCb;
import com.alibaba.mobileim.aop.custom.IFileTransferCustomService;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.track.UTWrapper;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

public class FileTransferCustomServiceImpl implements IFileTransferCustomService {

    @Override
    public boolean isOnline(String accountId) {
        // An unknown accountId gives null here and is reported as offline; any login state other
        // than success also counts as offline.
        WxNetAccount wxNetAccount = WxNetAccountManager.getInstance().getAccount(accountId);
        if (wxNetAccount != null && wxNetAccount.getLoginState() == WxConstant.WXLoginState.success.getValue()) {
            return true;
        }
        return false;
    }

    @Override
    public Dialog createScanDialog(Context context, boolean canceledOnTouchOutside, String title, String content, String okText, final IDialogCb callback) {
        // Two-button dialog: one button's tap calls callback.onConfirm and the other's calls
        // callback.onCancel, each passed the dialog itself. The callback is not null-checked, so a
        // null callback throws on tap.
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(context)
                .b(okText)
                .c(title)
                .a(TBButtonType.NORMAL)
                .d(content)
                .b(TBButtonType.NORMAL)
                .a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        callback.onConfirm(materialDialog);
                    }
                })
                .b(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        callback.onCancel(materialDialog);
                    }
                })
                .c();
        // Dismissing by back key or outside touch runs this empty listener, so neither IDialogCb
        // method is called in that case.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Set after building, so the caller's flag alone decides whether an outside touch cancels
        // the dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public Dialog createHandleWithDrawDialog(Context context, boolean canceledOnTouchOutside, String title, String content, String okText, final IDialogCb callback) {

        // Single-action variant: only a confirm handler is bound, so callback.onCancel is never
        // reached from this dialog.
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(context)
                .a(content)
                .b(okText)
                .c(title)
                .a(TBButtonType.NORMAL)
                .a(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        callback.onConfirm(materialDialog);
                    }
                })
                .c();
        // As in createScanDialog, a cancel by back key or outside touch reports nothing to the
        // callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void enterPage(Activity activity) {
        // Pure pass-through, so any page-tracking rules are those of UTWrapper.
        UTWrapper.enterPage(activity);
    }

    @Override
    public void leavePage(Activity activity) {
        UTWrapper.leavePage(activity);
    }


}
