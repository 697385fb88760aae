/*
 * Positive-button click handler. It reads the builder's positive callback at click time and passes
 * it the FaceDialog's underlying Dialog.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    public final FaceDialog dialog;
    public final FaceDialog.Builder builder;

    public PositiveClickListener(FaceDialog dialog, FaceDialog.Builder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.positiveCallback.onPositiveClick(dialog.dialog);
    }
}
