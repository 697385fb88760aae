/*
 * Binds one texture to a fixed texture unit and points a sampler uniform at that unit. setTexture
 * must be called before bind, and the target program must be current, because glUniform1i writes
 * to the program in use.
 */
package com.taobao.gpuview.base.gl.texture;

import android.opengl.GLES20;

public final class GL2DTextureSampler {
    private GLTexture texture;
    private int location;

    private final GLTextureUnit textureUnit;
    public GL2DTextureSampler(GLTextureUnit textureUnit) {
        this.textureUnit = textureUnit;
    }

    public final GL2DTextureSampler setTexture(GLTexture texture, int location) {
        this.texture = texture;
        this.location = location;

        return this;
    }

    public final void bind() {
        GLES20.glActiveTexture(textureUnit.textureId);
        GLES20.glBindTexture(texture.getTarget(), texture.getHandle());
        GLES20.glUniform1i(location, textureUnit.index);
    }
}
