/*
 * Uploads an Android Bitmap as level 0 of a texture, and sizes the texture from the bitmap's width
 * and height.
 */
package com.taobao.gpuview.base.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.taobao.gpuview.base.Size;

public final class GLBitmapTexture extends GLTexture {
    public Bitmap bitmap;

    public GLBitmapTexture(Bitmap bitmap) {
        super(new Size<>(bitmap.getWidth(), bitmap.getHeight()));
        this.bitmap = bitmap;
    }

    @Override
    protected boolean uploadImage() {
        // A recycled bitmap yields false, and GLTexture.onAttach returns that as the attach
        // result.
        if (bitmap.isRecycled()) {
            return false;
        }
        GLUtils.texImage2D(getTarget(), 0, bitmap, 0);
        return true;
    }
}
