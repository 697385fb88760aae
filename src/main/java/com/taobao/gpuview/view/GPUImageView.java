package com.taobao.gpuview.view;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBitmapTexture;

public class GPUImageView extends GPUView {
    private GLBitmapTexture texture;

    /**
     * The texture is uploaded on the GL thread through post, which needs rootView to be set. The
     * existing texture handle is reused and only the pixels are replaced.
     */
    private void uploadBitmap(Bitmap bitmap) {
        rootView.post(() -> {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        });
    }

    /**
     * The first bitmap creates the texture and queues it to be attached on the next frame. Later
     * bitmaps only upload new pixels into that texture once the view has a root; before that they
     * create and queue a new texture.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (texture != null && rootView != null) {
            uploadBitmap(bitmap);
        } else {
            texture = new GLBitmapTexture(bitmap);
            addAttachable(texture);
            invalidate();
        }
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        canvas.drawTexture(texture, 0, 0, size.width, size.height);
    }
}
