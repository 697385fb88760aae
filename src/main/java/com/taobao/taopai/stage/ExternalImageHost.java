/*
 * Exposes one externally owned texture as a device image host. updateTexture rewrites the shared
 * Texture in place, and acquireTexture hands out the same ref-counted wrapper, retained once per
 * call.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

public class ExternalImageHost extends DeviceImageHost {
    private final AtomicRefCounted<Texture> textureRef;

    public ExternalImageHost() {
        this.textureRef = new AtomicRefCounted<>(new Texture(), this::onBogusRecycle);
        // The constructor's own retain keeps the count above zero while consumers release, so the
        // recycle callback only warns.
        this.textureRef.retain();
        this.type = 1;
    }

    private void onBogusRecycle(AtomicRefCounted<Texture> instance, int refCount) {
        Log.warn("ExternalImageHost", "bogus recycle attempt");
    }

    public void updateTexture(int texture, int sampler, float[] st) {
        Texture tex = this.textureRef.get();
        tex.handle = sampler;
        tex.target = texture;
        tex.sampler = null;
        // st must hold at least transformMatrix.length floats, or arraycopy throws.
        System.arraycopy(st, 0, this.transformMatrix, 0, this.transformMatrix.length);
        // the texture given is the latched frame: the host is ready to be drawn from
        this.frameState = 1;
    }

    @Override
    public void setSize(int width, int height) {

    }

    @Override
    public AtomicRefCounted<Texture> acquireTexture() {
        AtomicRefCounted<Texture> tex = this.textureRef;
        tex.retain();
        return tex;
    }
}
