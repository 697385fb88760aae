/*
 * Codec control contract: start returns a Surface, input and output buffers are fetched by integer
 * id, and output buffers are released with a presentation time in microseconds.
 */
package com.taobao.taopai.mediafw;

import android.view.Surface;

import java.nio.ByteBuffer;

public interface MediaCodecClient {
    Surface start();
    void stop();
    void releaseOutputBuffer(int id, long presentationTimeUs);
    ByteBuffer getInputBuffer(int id);
    ByteBuffer getOutputBuffer(int id);
    void sendMessage(int what);
}
