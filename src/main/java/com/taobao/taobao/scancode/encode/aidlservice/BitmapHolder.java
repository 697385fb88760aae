/*
 * Wraps the generated code bitmap so that Encode can pass it to EncodeCallback.onSuccess.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.graphics.Bitmap;

/**
 * 二维码生成结果
 */
public class BitmapHolder {

    public Bitmap encodeResult;

    public BitmapHolder(Bitmap encodeResult) {
        this.encodeResult = encodeResult;
    }
}
