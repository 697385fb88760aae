/*
 * A sized layer fed either by a texture with an optional transform matrix or by raw camera bytes.
 */
package com.taobao.tixel.api.stage.compat;

import android.support.annotation.Nullable;

public interface TextureLayer extends Layer {
    void setSize(int width, int height);

    void setTexture(int texid, int target, @Nullable float[] transformMatrix);

    void setCameraData(byte[] data, int width, int height, boolean mirror);
}
