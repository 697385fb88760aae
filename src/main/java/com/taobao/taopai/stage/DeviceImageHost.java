package com.taobao.taopai.stage;

import android.opengl.Matrix;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

/**
 * Holds the image that the compositor draws from (a camera or video texture, or a texture made
 * elsewhere) and the matrix that maps its texture coordinates. frameState 0 means no frame is
 * latched yet; a host is ready once a frame is latched.
 */
public abstract class DeviceImageHost {

    protected int type;

    protected int frameState;

    protected final float[] transformMatrix = new float[16];

    protected DeviceImageHost() {
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * The current texture with one more reference, which the caller releases.
     */
    public abstract AtomicRefCounted<Texture> acquireTexture();

    public boolean isReady() {
        return frameState != 0;
    }

    public float[] getMatrix() {
        return transformMatrix;
    }

    public void setSize(int width, int height) {
        onSizeChanged(width, height);
    }

    protected void onSizeChanged(int width, int height) {
    }
}
