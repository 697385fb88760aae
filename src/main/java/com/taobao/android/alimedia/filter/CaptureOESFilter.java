/*
 * Copies the camera frame from an external OES texture into a regular 2D texture that later passes
 * can sample. The texture matrix given through setTextureMatrix transforms the texture coordinates
 * in the vertex shader, and identity is used when none was given.
 */
package com.taobao.android.alimedia.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Copies the camera's external (OES) texture, transformed by its texture matrix, into a 2D texture.
 */
public class CaptureOESFilter extends CaptureBaseFilter {
    /**
     * Used when no texture matrix has been set, which leaves the coordinates unchanged.
     */
    private final float[] identity = new float[16];
    private int textureMatrixLocation;

    public CaptureOESFilter() {
        // The extension directive comes first in the fragment shader because samplerExternalOES
        // needs GL_OES_EGL_image_external.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 positionMatrix;\n" +
                "uniform mat4 textureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = positionMatrix * position;\n" +
                "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                "}", "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        // The base class binds the input to this target in onPrepareDraw and unbinds it in
        // onDrawFinished.
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        Matrix.setIdentityM(identity, 0);
    }

    @Override
    protected void loadProgram() {
        super.loadProgram();
        // Looked up after super.loadProgram, which creates program.
        textureMatrixLocation = GLES20.glGetUniformLocation(program, "textureMatrix");
    }

    @Override
    protected void onPrepareDraw(FloatBuffer texCoords) {
        super.onPrepareDraw(texCoords);
        // The stored array is read again on every draw, so changes made to it in place take effect
        // on the next frame.
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix != null ? textureMatrix : identity, 0);
    }
}
