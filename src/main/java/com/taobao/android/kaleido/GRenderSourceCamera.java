/*
 * pushFrame copies each frame so the camera's buffer can be handed back at once. On the render
 * thread, the copy becomes a Bitmap by way of JPEG, is rotated, and is passed to whatever target
 * the context has at that moment.
 */
package com.taobao.android.kaleido;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Camera frames (NV21) into the pipeline: each is turned upright and handed to the target on the
 * render thread, then its buffer goes back to the camera.
 */
public class GRenderSourceCamera extends GRenderSource {

    public interface BufferCallback {
        void returnBuffer(byte[] buffer);
    }

    public GRenderSourceCamera(Context context, GRenderContext renderContext) {
        super(renderContext);
    }

    public void pushFrame(final byte[] nv21, final int rotation, final int width, final int height,
                          final BufferCallback callback) {
        // Read once, so the queued task keeps using this context even if setRenderContext changes
        // the field later.
        final GRenderContext ctx = renderContext;
        if (ctx == null) {
            if (callback != null) {
                callback.returnBuffer(nv21);
            }
            return;
        }
        // The copy must be made before returnBuffer, because the camera may refill that array
        // while the task waits.
        final byte[] frame = nv21.clone();
        if (callback != null) {
            callback.returnBuffer(nv21);
        }
        ctx.queueEvent(() -> {
            // Read when the task runs, so a target set or cleared after the push but before
            // processing takes effect for this frame.
            GRenderTarget target = ctx.target;
            if (target == null) {
                return;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            new YuvImage(frame, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 85, jpeg);
            byte[] bytes = jpeg.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return;
            }
            // A rotation of 0 or 360 skips the extra bitmap; 90 turns the image clockwise and
            // swaps its width and height.
            if (rotation % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            target.onFrame(bitmap);
        });
    }
}
