/*
 * Adapts the share QR task's callback to QRCodeCallBack. It hands each result to Coordinator as a
 * QRCodeResultRunnable and drops the result flag and message.
 */
package com.daldafen.lite.commponent.share.qrcode;

import android.graphics.Bitmap;

import com.taobao.android.task.Coordinator;
import com.taobao.share.qrcode.ShareQRCodeTask;

class QRCodeTaskCallback implements ShareQRCodeTask.QRCodeGenerateCallBack {
    final ShareQRCodeFactory.QRCodeCallBack callback;

    QRCodeTaskCallback(ShareQRCodeFactory outer, ShareQRCodeFactory.QRCodeCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void generateCallBack(final int resultType, final Bitmap qrImage, boolean result, String message) {
        Coordinator.execute(new QRCodeResultRunnable(this, qrImage, resultType));
    }
}
