/*
 * A mask backed by a still bitmap. The constructor posts the upload to the GL thread, so
 * getTexture returns null until that posted load has run, and MaskViewGroup draws unmasked until
 * then.
 */
package com.taobao.gpuview.support.mask;

import android.graphics.Bitmap;

import com.taobao.gpuview.base.gl.texture.GLBitmapTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.view.GLRootViewRenderer;

public class ImageMask extends AMask {

    private GLBitmapTexture texture;

    public ImageMask(GLRootViewRenderer renderer, Bitmap bitmap) {
        renderer.postToGL(() -> ImageMask.this.loadBitmap(renderer, bitmap));
    }

    private void loadBitmap(GLRootViewRenderer renderer, Bitmap bitmap) {
        texture = new GLBitmapTexture(bitmap);
        renderer.getAttacher().attachToGL(texture);
    }

    @Override
    public GLTexture getTexture() {
        return texture;
    }
}
