package com.taobao.taopai.mediafw;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.api.mediafw.DeviceImageConsumer;

/**
 * 给下一个滤镜节点用的
 */
public interface TextureOutputLink extends DeviceImageConsumer {
    /**
     * @param queue closed asynchronously, clients of this method shall increment its ref count.
     * @param named the currently "valid" image. this method does not affect the refcount of the image.
     */
    void write(DefaultCommandQueue queue, AtomicRefCounted<Texture> named, long presentationTimeNs);
}
