/*
 * Receives the QR encoder's result and reports it through the factory's callback. On success the
 * bitmap is turned into a PNG data URL on the calling thread. Each outcome is then posted to the
 * factory's main-looper handler, where notifySuccess or notifyFailure runs. Both fields are read
 * in every callback, so they must be assigned before the encoder calls back.
 */
package com.daldafen.lite.commponent.share.qrcode;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Base64;

import com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeError;
import com.taobao.taobao.scancode.huoyan.util.ToastUtil;

import java.io.ByteArrayOutputStream;

class EncodeCallbackImpl implements EncodeCallback {
    ShareQRCodeFactory.QRCodeCallBack callBack;
    ShareQRCodeFactory factory;
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess(final BitmapHolder bitmapHolder) {
        final Runnable runnable;
        // A null holder and a holder without a bitmap both take the failure path, and unlike
        // onError that path shows no toast.
        if (bitmapHolder != null && bitmapHolder.encodeResult != null) {
            final Bitmap bitmap = bitmapHolder.encodeResult;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            final String dataUrl = String.format("data:image/png;base64,%s", Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP));

            runnable = new Runnable() {
                @Override
                public void run() {
                    factory.notifySuccess(callBack, dataUrl);
                }
            };
        }else{
            runnable = new Runnable() {
                @Override
                public void run() {
                    factory.notifyFailure(callBack, new Throwable("internal error, nothing returned"));
                }
            };
        }

        // The handler was built on the main looper, so the callback runs on the main thread
        // whichever thread delivered the result.
        factory.handler.post(runnable);

    }

    @Override
    public void onError(final EncodeError encodeError) {
        factory.handler.post(new Runnable() {
            @Override
            public void run() {
                // The user sees the toast before the failure is passed on, and the Throwable
                // message carries both the error code and the error text.
                ToastUtil.show(factory.context, "创建二维码失败");
                factory.notifyFailure(callBack, new Throwable("errCode: " + encodeError.errorCode + ", errMessage: " + encodeError.errorMessage));
            }
        });
    }
}
