/*
 * Turns the difference between an unblurred image and its blurred copy into a per-channel
 * variance-like texture. The chain input (inputImageTexture) is the blurred image. The unblurred
 * one is set by setTextureId before each draw and bound on unit 1. Each channel becomes min(50 *
 * d², 1), with d the difference, since 7.07 squared is about 50.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.opengl.GLES20;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;

import java.nio.FloatBuffer;

public class AliBeautyMeanFilter extends CaptureBaseFilter {
    protected int textureId;
    protected int texture2Location;

    public AliBeautyMeanFilter() {
        // Example: iColor 0.6 and meanColor 0.5 give d 0.1, scaled to 0.707 and squared to 0.5;
        // any difference of about 0.141 or more saturates at 1. Output alpha is always 1.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 positionMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = positionMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec3 iColor = texture2D(inputImageTexture2, textureCoordinate).rgb;\n" +
                "    lowp vec3 meanColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "\n" +
                "    highp vec3 diffColor = (iColor - meanColor) * 7.07;\n" +
                "    diffColor = min(diffColor * diffColor, 1.0);\n" +
                "\n" +
                "    mediump float var = (diffColor.r + diffColor.g + diffColor.b) * 0.333;\n" +
                "\n" +
                "    gl_FragColor = vec4(diffColor, 1.0);\n" +
                "}");
    }

    /**
     * Must be set before each draw; -1 leaves unit 1 unbound in onPrepareDraw.
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }


    @Override
    protected void onDrawFinished() {
        // Unbinds unit 1 so the side texture does not stay bound after this pass.
        super.onDrawFinished();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void loadProgram() {
        super.loadProgram();
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }

    @Override
    public void onDraw(final int textureId,  FloatBuffer vertices) {
        this.inputTextureId = textureId;
        super.onDraw(textureId, vertices);
    }

    @Override
    protected void onPrepareDraw(FloatBuffer vertices) {
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(texture2Location, 1);
        }
        super.onPrepareDraw(vertices);
    }
}
