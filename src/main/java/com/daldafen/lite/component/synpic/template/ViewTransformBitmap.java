/*
 * Draws a measured View into an ARGB_8888 bitmap at a given scale on a white background, then
 * passes it to a callback, re-encoded through JPEG unless skipCompress is set. If creating or
 * drawing fails, it tries once more at half the scale. If that fails too, the error is only logged
 * and the callback is never called.
 */
package com.daldafen.lite.component.synpic.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.daldafen.lite.component.synpic.utils.LogUtil;

import java.io.ByteArrayOutputStream;

public class ViewTransformBitmap implements AbsCommonTemplate.IViewTransformBitmap {

    /**
     * 不进行压缩
     */
    private boolean skipCompress;

    public ViewTransformBitmap(boolean skipCompress) {
        this.skipCompress = skipCompress;
    }

    @Override
    public void transform(View view, float scale, OnTransformCallBack callBack) {
        Bitmap bitmap = null;
        try {
            // Size is the measured size times scale, truncated, so a 1080 by 5000 view at scale
            // 0.5 gives a 540 by 2500 bitmap. A view whose measured size is still zero makes
            // createBitmap throw, which sends control to the retry.
            bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scale), (int) (view.getMeasuredHeight() * scale), Bitmap.Config.ARGB_8888);

            Canvas newCanvas = new InfoCanvas(bitmap, scale);
            // The white fill comes first so transparent areas of the view render white.
            newCanvas.drawColor(Color.WHITE);

            // Scaling the canvas lets the view draw in its own coordinates while filling the
            // scaled bitmap.
            newCanvas.scale(scale, scale);
            view.draw(newCanvas);

            callBack.callBack(!skipCompress ? compressToJpeg(bitmap) : bitmap);
        } catch (Throwable throwable) {
            // Catching Throwable includes OutOfMemoryError, and the gc request asks to free memory
            // before the smaller attempt.
            System.gc();
            LogUtil.logError("Bitmap", throwable.getMessage(), throwable);
            // retry once at half the scale
            try {
                scale = scale / 2;
                bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scale), (int) (view.getMeasuredHeight() * scale), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new InfoCanvas(bitmap, scale);
                newCanvas.drawColor(Color.WHITE);
                newCanvas.scale(scale, scale);
                view.draw(newCanvas);
                callBack.callBack(!skipCompress ? compressToJpeg(bitmap) : bitmap);
            } catch (Throwable throwable1) {
                LogUtil.logError("Bitmap", throwable1.getMessage(), throwable1);
            }
        }
    }

    private Bitmap compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 drops the alpha channel. The decoded copy is what the callback
        // receives.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }
}
