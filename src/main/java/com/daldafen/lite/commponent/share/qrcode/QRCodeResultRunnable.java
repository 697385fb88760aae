/*
 * Delivers one QR result to the callback held by a QRCodeTaskCallback, converting a non-null
 * bitmap to a data URL first and reporting a null bitmap as an error.
 */
package com.daldafen.lite.commponent.share.qrcode;

import android.graphics.Bitmap;

class QRCodeResultRunnable implements Runnable {
    final Bitmap bitmap;
    final int code;
    final QRCodeTaskCallback outer;

    QRCodeResultRunnable(QRCodeTaskCallback outer, Bitmap bitmap, int code) {
        this.outer = outer;
        this.bitmap = bitmap;
        this.code = code;
    }


    @Override
    public void run() {
        if (bitmap != null) {
            final String dataUrl = ShareQRCodeFactory.toBase64DataUrl(bitmap);
            // The code passed on is the generator's own resultType, not the fixed 16/17 values
            // used by ShareQRCodeFactory.notifySuccess and notifyFailure.
            outer.callback.onQRCodeGenerated(code, dataUrl, null);
        }else{
            outer.callback.onQRCodeGenerated(code, null, new Throwable("bitmap is null"));
        }
    }
}
