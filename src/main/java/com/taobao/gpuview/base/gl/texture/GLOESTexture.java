/*
 * Sets parameters on GL_TEXTURE_EXTERNAL_OES and uploads no image, so its size stays Size.EMPTY.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES11Ext;

import com.taobao.gpuview.base.Size;

public class GLOESTexture extends GLTexture {
    public GLOESTexture() {
        super(Size.EMPTY);
    }

    @Override
    public int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
