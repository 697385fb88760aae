/*
 * Base for render targets: subclasses report their size and refresh it through updateSize, and
 * each output carries a timestamp that reads Long.MIN_VALUE until set.
 */
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class RenderOutput implements Closeable {

    private long timestamp = Long.MIN_VALUE;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public abstract void close();

    public abstract void updateSize();

    public abstract int getHeight();

    public abstract int getWidth();
}
