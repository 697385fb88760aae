/*
 * Default positive callback for FaceDialog.Builder. A click does nothing, so the dialog stays
 * open.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

public class EmptyPositiveCallback implements FaceDialog.PositiveCallback {
    public EmptyPositiveCallback(FaceDialog.Builder builder) {
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // ignore
    }
}
