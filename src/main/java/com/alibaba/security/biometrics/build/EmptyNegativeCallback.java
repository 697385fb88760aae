/*
 * Default negative callback for FaceDialog.Builder. A click does nothing, so the dialog stays
 * open.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

public class EmptyNegativeCallback implements FaceDialog.NegativeCallback {
    public EmptyNegativeCallback(FaceDialog.Builder builder) {
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        // ignore
    }
}
