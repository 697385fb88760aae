package com.taobao.message.uikit.provider;

import android.graphics.Bitmap;

/**
 * The host's QR code encoder: turns a text into a QR code image of the given size.
 */
public interface QRCodeProvider {

    void encode(String content, int size, Callback callback);

    interface Callback {

        void onError(String code, String msg, Object info);

        void onSuccess(Bitmap bitmap);
    }
}
