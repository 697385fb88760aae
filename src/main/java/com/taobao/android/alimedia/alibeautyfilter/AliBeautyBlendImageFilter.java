/*
 * Final smoothing pass: it mixes the unblurred image toward its local mean by a per-pixel weight
 * built from brightness and local variance. It then adds back the detail lost in a 17-tap weighted
 * blur of the unblurred image. Three textures take part: the chain input as inputImageTexture (the
 * variance-like image), texture2 on unit 1 (the unblurred image) and texture3 on unit 2 (the
 * mean). Parameters set before GL init are only stored and get uploaded in onInit. setTextureIds
 * must be called before each draw so units 1 and 2 hold the current frame.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.opengl.GLES20;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;

import java.nio.FloatBuffer;

/**
 * 功能描述：混合滤镜
 */
public class AliBeautyBlendImageFilter extends CaptureBaseFilter {
    protected int blurAlphaLocation;
    protected int widthOffsetLocation;
    protected int heightOffsetLocation;
    protected int texture2Location;
    protected int texture3Location;
    /**
     * Scales the mix weight kMin; at 0 the pixel is not moved toward the mean, so only the detail
     * term acts.
     */
    protected float blurAlpha;
    /**
     * Sampling steps in texture coordinates for the detail blur; the group passes 0.001388889 and
     * 1/1280 (0.00078125).
     */
    protected float widthOffset;
    protected float heightOffset;
    /**
     * Texture ids for units 1 and 2; a value of -1 skips binding that unit in onPrepareDraw.
     */
    protected int texture2Id;
    protected int texture3Id;

    public AliBeautyBlendImageFilter() {
        // Worked numbers: with iColor.r 0.5 and meanColor.r 0.45, p = clamp((min(0.5, 0.35) - 0.2)
        // * 4) = 0.6. With meanVar 0 and blurAlpha 0.6, kMin = 1.1 * 0.6 * 0.6 = 0.396, so the
        // pixel moves about 40% toward the mean. kMin falls as variance rises and reaches -0.3 * p
        // * blurAlpha at meanVar 1. The 17 blur weights sum to scale ≈ 2.792, so sum / scale is a
        // normalized blur, and iColor - sum / scale adds back edge detail. Output alpha is forced
        // to 1.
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
                "}", "precision highp float;\n" +
                " \n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform sampler2D inputImageTexture3;\n" +
                " uniform lowp float blurAlpha;\n" +
                " uniform highp float widthOffset;\n" +
                " uniform highp float heightOffset;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 iColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "     lowp vec4 meanColor = texture2D(inputImageTexture3, textureCoordinate);\n" +
                "     lowp vec4 varColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0);\n" +
                "     mediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0;\n" +
                "     mediump float kMin;\n" +
                "     lowp vec3 resultColor;\n" +
                "     kMin = (0.11 / (meanVar + 0.1) - meanVar * 0.4) * p * blurAlpha;\n" +
                "     resultColor = mix(iColor.rgb, meanColor.rgb, kMin);\n" +
                "     \n" +
                "     mediump vec2 myOffset1 = vec2(widthOffset, 0);\n" +
                "     mediump vec2 myOffset2 = vec2(0, heightOffset);\n" +
                "     mediump vec4 sum = vec4(0.0);\n" +
                "     \n" +
                "     mediump float Guass[3];\n" +
                "     Guass[0] = 0.05448868;\n" +
                "     Guass[1] = 0.24420134;\n" +
                "     Guass[2] = 0.40261995;\n" +
                "     \n" +
                "     float scale = 8.0 * Guass[0] + 8.0 * Guass[1] + Guass[2];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate) * Guass[2];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(widthOffset, 0))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(widthOffset, 0))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(0, heightOffset))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(0, heightOffset))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(-1.0, 1.0) * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(1.0, -1.0) * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(widthOffset, 0))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(widthOffset, 0))) * Guass[0];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(0, heightOffset))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(0, heightOffset))) * Guass[0];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(-2.0, 2.0) * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(2.0, -2.0) * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     \n" +
                "     \n" +
                "     resultColor = resultColor.rgb + iColor.rgb - sum.rgb / scale;\n" +
                "     \n" +
                "     gl_FragColor = vec4(resultColor, 1.0);\n" +
                "}");


    }

    /**
     * Stores only, with no GL call; onInit uploads the stored values.
     */
    public void setBlendParams(float alpha, float offsetWidth, float offsetHeight) {
        this.blurAlpha = alpha;
        this.widthOffset = offsetWidth;
        this.heightOffset = offsetHeight;
    }

    /**
     * Called by the group before every draw: texture2 is sampled both unblurred and as the
     * detail-blur source, texture3 as the local mean.
     */
    public void setTextureIds(int texture2, int texture3) {
        this.texture2Id = texture2;
        this.texture3Id = texture3;
    }

    @Override
    protected void onDrawFinished() {
        super.onDrawFinished();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void loadProgram() {
        super.loadProgram();
        blurAlphaLocation = GLES20.glGetUniformLocation(program, "blurAlpha");
        widthOffsetLocation = GLES20.glGetUniformLocation(program, "widthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(program, "heightOffset");
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        texture3Location = GLES20.glGetUniformLocation(program, "inputImageTexture3");
    }

    @Override
    protected void onInit() {
        super.onInit();
        setBlurAlpha(blurAlpha);
        setOffsets(widthOffset, heightOffset);
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer vertices) {
        this.inputTextureId = textureId;
        super.onDraw(textureId, vertices);
    }

    /**
     * Always keeps the value; uploads it only once initialized, otherwise onInit sends it later.
     */
    public void setBlurAlpha(float blurAlpha) {
        this.blurAlpha = blurAlpha;
        if (getInitialized()) {
            setFloatUniform(blurAlphaLocation, this.blurAlpha);
        }
    }

    /**
     * Unlike setBlurAlpha this does not update widthOffset or heightOffset, so a call before
     * initialization is dropped and onInit re-uploads the values from setBlendParams.
     */
    public void setOffsets(final float offsetWidth, final float offsetHeight) {
        if (getInitialized()) {
            setFloatUniform(widthOffsetLocation, offsetWidth);
            setFloatUniform(heightOffsetLocation, offsetHeight);
        }
    }

    @Override
    protected void onPrepareDraw(FloatBuffer vertices) {
        if (texture2Id != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
            GLES20.glUniform1i(texture2Location, 1);
        }

        if (texture3Id != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Id);
            GLES20.glUniform1i(texture3Location, 2);
        }
        super.onPrepareDraw(vertices);
    }
}
