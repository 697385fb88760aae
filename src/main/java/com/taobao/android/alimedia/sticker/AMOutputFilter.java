/*
 * Final copy pass for the engine: it draws a texture with a shader that multiplies vertex
 * positions by positionMatrix and samples inputImageTexture at the given coordinates, into
 * whatever framebuffer is bound. attachOutputTexture reuses the base filter's own framebufferId
 * and attaches the caller's 2D texture as its color target. bindOutputFramebuffer instead binds
 * the caller's framebuffer directly. The engine calls one of them just before onDraw so the draw
 * lands in the caller's target.
 */
package com.taobao.android.alimedia.sticker;

import android.opengl.GLES20;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;

import java.nio.FloatBuffer;

public class AMOutputFilter extends CaptureBaseFilter {

    public AMOutputFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision mediump float;\nvarying vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

    }

    public void bindOutputFramebuffer(int width ,int height ,int fboId){
        if(framebuffers != null && framebuffers[0] != fboId){
            framebuffers[0] = fboId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
    }

    public void attachOutputTexture(int width ,int height ,int texture){

        // A texture id of -1 skips attaching and leaves the current framebuffer binding untouched.
        if(texture != -1){
            framebuffers[0] = framebufferId;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        }
    }

    @Override
    public void loadProgram() {
        super.loadProgram();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer textureBuffer) {
        super.onDraw(textureId ,textureBuffer);
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        String msg = "onSizeChange width = " + width + ", height = " + height;
    }

}
