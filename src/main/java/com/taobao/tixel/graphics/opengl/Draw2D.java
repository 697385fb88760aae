package com.taobao.tixel.graphics.opengl;

import com.taobao.tixel.graphics.color.ColorDescription;

import java.nio.ByteBuffer;

/**
 * Draws an image into an output: the parameter set holds the layouts and rectangles, a context
 * made by createContext draws it.
 */
public interface Draw2D {
    ByteBuffer createParameterSet();

    void setDstRect(ByteBuffer parameterSet, float left, float top, float right, float bottom);

    void setSrcRect(ByteBuffer parameterSet, float left, float top, float right, float bottom);

    void setImageLayout(ByteBuffer parameterSet, int width, int height, int stride, int pixelFormat, ColorDescription colorDescription);

    void setImageTexture(ByteBuffer parameterSet, int width, int height, float[] transform);

    void setOutputLayout(ByteBuffer parameterSet, int width, int height, int pixelFormat, ColorDescription colorDescription);

    Draw2DContext createContext();
}
