/*
 * Implements Draw2D by forwarding to static helpers on Draw2DContext. A parameter set is a
 * ByteBuffer created by Draw2DContext.newParameterSet and then filled by the setters for source
 * and destination rectangles, image layout and texture. Drawing contexts are built with the asset
 * manager passed in at construction.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.opengl.Draw2D;

import java.nio.ByteBuffer;

public class LegacyDraw2D implements Draw2D {

    private final AssetManager assetManager;

    public LegacyDraw2D(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public ByteBuffer createParameterSet() {
        return Draw2DContext.newParameterSet();
    }

    @Override
    public void setDstRect(ByteBuffer parameterSet, float left, float top, float width, float height) {
        Draw2DContext.setDstRect(parameterSet, left, top, width, height);
    }

    @Override
    public void setImageLayout(ByteBuffer parameterSet, int frameNumber, int frameWidth, int frameHeight, int frameDepth, ColorDescription state) {
        // Only width, height and depth are passed on; the frame number and color description are
        // dropped.
        Draw2DContext.setImageLayout(parameterSet, frameWidth, frameHeight, frameDepth);
    }

    @Override
    public void setImageTexture(ByteBuffer parameterSet, int unit, int textureName, float[] textureTransform) {
        Draw2DContext.setImageTexture(parameterSet, unit, textureName, textureTransform);
    }

    @Override
    public void setSrcRect(ByteBuffer parameterSet, float x, float y, float width, float height) {
        Draw2DContext.setSrcRect(parameterSet, x, y, width, height);
    }

    /**
     * The output layout is accepted but nothing is written into the parameter set.
     */
    @Override
    public void setOutputLayout(ByteBuffer parameterSet, int frameNumber, int frameWidth, int frameHeight, ColorDescription state) {

    }

    @Override
    public Draw2DContext createContext() {
        return new Draw2DContext(this.assetManager);
    }

}
