/*
 * Immutable GL min and mag filters and S and T wrap modes, with three shared presets.
 * MIPMAP_REPEAT, the default in Texture and PipelineBinding, minifies with mipmaps and repeats
 * coordinates, while both clamp presets use no mipmaps and clamp to the edge.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

public class Sampler {

    public static final Sampler NEAREST_CLAMP = new Sampler(
        GLES20.GL_NEAREST,
        GLES20.GL_NEAREST,
        GLES20.GL_CLAMP_TO_EDGE,
        GLES20.GL_CLAMP_TO_EDGE
    );

    public static final Sampler LINEAR_CLAMP = new Sampler(
        GLES20.GL_LINEAR,
        GLES20.GL_LINEAR,
        GLES20.GL_CLAMP_TO_EDGE,
        GLES20.GL_CLAMP_TO_EDGE
    );

    public static final Sampler MIPMAP_REPEAT = new Sampler(
        GLES20.GL_NEAREST_MIPMAP_LINEAR,
        GLES20.GL_LINEAR,
        GLES20.GL_REPEAT,
        GLES20.GL_REPEAT
    );

    public final int minFilter;

    public final int magFilter;

    public final int wrapS;

    public final int wrapT;

    public Sampler(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
