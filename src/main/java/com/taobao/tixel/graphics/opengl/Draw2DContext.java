/*
 * Closeable drawing context that draws from a parameter buffer; configure is a deprecated no-op.
 */
package com.taobao.tixel.graphics.opengl;

import java.io.Closeable;
import java.nio.ByteBuffer;

public abstract class Draw2DContext implements Closeable {
    @Deprecated
    public void configure(int width, int height, int wideColorGamut) {
    }

    public abstract void draw(ByteBuffer parameter);

    @Override
    public abstract void close();
}
