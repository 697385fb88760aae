// Stand-in for the SenseME (SenseTime) human-action detector: no native face engine here, so a detection finds no face (count 0) and leaves the output buffer empty.
package com.taobao.taopai.vision;

import android.content.Context;

import com.taobao.taopai.stage.content.ResourceLayout;

import java.nio.ByteBuffer;

public class STMobileHumanAction {
    /**
     * One face record of 1312 bytes, as the renderer's face data layout reads it: bounds (257,
     * four ints) at 0, confidence (272) at 16, the three angles (258) at 1292, tracker id (256) at
     * 1304 and yaw (259) at 1308.
     */
    public static final ResourceLayout LAYOUT = new ResourceLayout.Builder()
            .setType(1312)
            .addEntryAt(257, 0)
            .addEntryAt(272, 16)
            .addEntryAt(258, 1292)
            .addEntryAt(256, 1304)
            .addEntryAt(259, 1308)
            .build();

    private final int config;

    private final android.util.SparseIntArray params = new android.util.SparseIntArray();

    private boolean closed;

    public STMobileHumanAction(Context context, int config) {
        this.config = config;
    }

    public void setParam(int key, int value) {
        params.put(key, value);
    }

    public int detect(ByteBuffer pixels, long detectConfig, int format, int width, int stride, int height,
                      int orientation, ByteBuffer output) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        return 0;
    }

    public int detectBytes(byte[] pixels, long detectConfig, int format, int width, int stride, int height,
                           int orientation, ByteBuffer output) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        return 0;
    }

    public void close() {
        closed = true;
    }
}
