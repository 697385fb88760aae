/*
 * Negative-button handler for FaceDialog that simply dismisses whichever dialog reports the click.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

/**
 * Dialog取消监听
 */
public class DialogDismisser implements FaceDialog.NegativeCallback {
    public DialogDismisser(BiometricsLogic biometricsLogic) {
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dialog.dismiss();
    }
}
