/*
 * Negative-button click handler. It reads the builder's negative callback at click time and passes
 * it the FaceDialog's underlying Dialog.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final FaceDialog dialog;
    public final FaceDialog.Builder builder;

    public NegativeClickListener(FaceDialog dialog, FaceDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.negativeCallback.onNegativeClick(dialog.dialog);
    }
}
