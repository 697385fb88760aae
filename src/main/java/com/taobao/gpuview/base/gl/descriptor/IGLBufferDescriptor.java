/*
 * Describes a buffer upload: the GL target, the data, and its size in bytes.
 */
package com.taobao.gpuview.base.gl.descriptor;

import java.nio.Buffer;

public interface IGLBufferDescriptor {
    String getName();

    int getTargetType();

    Buffer getData();
    int getSize();
}
