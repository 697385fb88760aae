package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * A still picture as the compositor's source image: the given part of a bitmap, turned and
 * scaled, is uploaded to a texture on the render thread, and a frame is scheduled to draw it.
 */
public class BitmapExtension extends AbstractExtension {
    private final ExtensionHost host;

    private final ScheduleData scheduleData = new ScheduleData();

    private final BitmapImageHost imageHost = new BitmapImageHost();

    private Bitmap pending;

    public BitmapExtension(ExtensionHost host) {
        this.host = host;
    }

    /**
     * The rect gives the left, top, right and bottom edges of the part to show, in bitmap pixels.
     */
    public void setBitmap(Bitmap bitmap, Rect cropRect) {
        setBitmap(bitmap, 0, cropRect, 1);
    }

    /**
     * The part in cropRect (the whole bitmap when null) is turned by rotation degrees and scaled
     * by scale (1 when not above 0).
     */
    public void setBitmap(Bitmap bitmap, int rotation, Rect cropRect, float scale) {
        Rect rect = null != cropRect ? cropRect : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            throw new IllegalArgumentException("empty crop " + rect);
        }
        Matrix matrix = new Matrix();
        if (scale > 0 && scale != 1) {
            matrix.postScale(scale, scale);
        }
        if (0 != rotation % 360) {
            matrix.postRotate(rotation);
        }
        Bitmap part = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        // the upload recycles its picture, and the caller's bitmap stays the caller's
        Bitmap image = part != bitmap ? part : bitmap.copy(bitmap.getConfig(), false);
        host.getCommandQueue().post(() -> upload(image));
    }

    /**
     * Runs on the render thread.
     */
    private void upload(Bitmap image) {
        pending = image;
        uploadPending();
    }

    private void uploadPending() {
        Bitmap image = pending;
        if (null == image) {
            return;
        }
        pending = null;

        Texture texture = imageHost.texture.get();
        if (0 == texture.handle) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            texture.handle = ids[0];
            texture.target = GLES20.GL_TEXTURE_2D;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.handle);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
        imageHost.setSize(image.getWidth(), image.getHeight());
        imageHost.setReady();
        image.recycle();

        host.setImageHost(imageHost);
        scheduleData.time = 0;
        scheduleData.timestamp = 0;
        if (!host.schedule(scheduleData)) {
            // a layout put off for want of a picture goes on now
            host.invalidate();
        }
    }

    @Override
    protected void onAttach() {
        if (imageHost.isReady()) {
            host.setImageHost(imageHost);
        }
    }

    @Override
    protected void onUpdate() {
        uploadPending();
    }

    @Override
    protected void onDetach() {
        host.setImageHost(null);
        Texture texture = imageHost.texture.get();
        if (0 != texture.handle) {
            texture.close();
            texture.handle = 0;
        }
        imageHost.clear();
    }

    /**
     * The texture of the picture; the extension keeps its own reference.
     */
    private static class BitmapImageHost extends DeviceImageHost {
        final AtomicRefCounted<Texture> texture = new AtomicRefCounted<>(new Texture(), (ref, count) -> { });

        BitmapImageHost() {
            this.type = 0;
        }

        void setReady() {
            frameState = 1;
        }

        void clear() {
            frameState = 0;
        }

        @Override
        public AtomicRefCounted<Texture> acquireTexture() {
            return texture.retain();
        }
    }
}
