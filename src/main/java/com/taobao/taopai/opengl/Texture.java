/*
 * Holds a GL texture name, target and sampler; close deletes the name and must run with its GL
 * context current, and RECYCLER calls close on the wrapped instance.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.ref.AtomicRefCounted;

import java.io.Closeable;

public class Texture implements Closeable {

    public static final AtomicRefCounted.Recycler<Texture> RECYCLER = (instance, mode) -> {
        instance.get().close();
    };

    public int target;

    public int handle;

    public Sampler sampler = Sampler.MIPMAP_REPEAT;

    @Override
    public void close() {
        GLES20.glDeleteTextures(1, new int[]{this.handle}, 0);
    }
}
