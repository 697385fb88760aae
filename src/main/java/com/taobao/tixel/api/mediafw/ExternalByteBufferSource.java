package com.taobao.tixel.api.mediafw;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

/**
 * A source outside the media graph (such as the microphone) that pushes byte buffers into a port
 * of the graph while it is receiving.
 */
public interface ExternalByteBufferSource {

    void startReceiving(TypedConsumerPort<ByteBuffer> receiver);

    /**
     * The future completes once no more buffers go to the receiver.
     */
    Future<Void> stopReceiving(TypedConsumerPort<ByteBuffer> receiver);
}
