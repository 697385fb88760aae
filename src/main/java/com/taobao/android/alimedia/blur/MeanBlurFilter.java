/*
 * A one-direction blur pass. The shader averages five samples spaced blurOffset apart, while the
 * offset itself is kept in Java fields and uploaded to the program whenever it changes and again
 * when the program is created.
 */
package com.taobao.android.alimedia.blur;

import android.opengl.GLES20;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;

/**
 * Mean of five samples along one direction: the pixel and two on each side, blurOffset apart
 * (in texture coordinates).
 */
public class MeanBlurFilter extends CaptureBaseFilter {
    /**
     * The offset is held here so a value set before the program exists is not lost; onInit uploads
     * it.
     */
    private float offsetX;
    private float offsetY;
    private int offsetLocation;

    public MeanBlurFilter() {
        super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2 blurOffset;\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 sum = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - blurOffset);\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + blurOffset);\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * blurOffset);\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * blurOffset);\n" +
                "    gl_FragColor = sum * 0.2;\n" +
                "}");
    }

    /**
     * This can be called before init, since the values are stored and onInit uploads them. For
     * example, (0.002, 0) samples x-0.004, x-0.002, x, x+0.002 and x+0.004, each weighted 0.2.
     */
    public void setBlurOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (getInitialized()) {
            uploadOffset();
        }
    }

    @Override
    protected void loadProgram() {
        super.loadProgram();
        // This runs after super.loadProgram, which creates program, so the lookup has a program to
        // query.
        offsetLocation = GLES20.glGetUniformLocation(program, "blurOffset");
    }

    @Override
    protected void onInit() {
        super.onInit();
        uploadOffset();
    }

    private void uploadOffset() {
        // glUniform writes to the program currently in use, so this program is selected first; the
        // GL context must be current on the calling thread.
        GLES20.glUseProgram(program);
        GLES20.glUniform2f(offsetLocation, offsetX, offsetY);
    }
}
