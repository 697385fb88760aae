/*
 * Abstract, closeable sync object tied to a DefaultCommandQueue; the constructor ignores its
 * queue, leaving subclasses to implement attach and close.
 */
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class FenceSync implements Closeable {
	public FenceSync(DefaultCommandQueue queue) {
	}
    abstract void attach(DefaultCommandQueue queue);

    @Override
    public abstract void close();
}
