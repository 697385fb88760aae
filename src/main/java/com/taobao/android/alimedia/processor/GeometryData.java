/*
 * Bundles a face count, a raw ByteBuffer of per-face geometry and a layout whose stride and field
 * offsets FaceDataUtil uses to locate each face in the buffer.
 */
package com.taobao.android.alimedia.processor;

import java.nio.ByteBuffer;

public class GeometryData<L> {
    public final int faceCount;
    public final ByteBuffer buffer;
    public final L layout;

    public GeometryData(int faceCount,
                        ByteBuffer buffer, L layout) {
        this.faceCount = faceCount;
        this.buffer = buffer;
        this.layout = layout;
    }
}
