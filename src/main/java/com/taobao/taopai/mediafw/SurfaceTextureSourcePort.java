package com.taobao.taopai.mediafw;

/**
 * Interface for a node that can source images as GL textures
 */
public interface SurfaceTextureSourcePort extends ProducerPort {
    /**
     * 更新纹理数据
     */
    boolean acquireNextImage();

    /**
     * @return gl texture name
     */
    int getTexture();

    /**
     * Transform matrix to apply to the texture coordinates of the current image.
     */
    float[] getTransformMatrix();
    long getTimestamp();
}
