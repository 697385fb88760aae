/*
 * Drives a MediaCodec by polling on the node's handler. start creates an input surface when the
 * node needs one, starts the codec, caches its buffer arrays and sends message 101. Each 101 runs
 * onStop, which dequeues at most one input and one output buffer without waiting, forwards them
 * through the base class, and reschedules itself after 15 ms. stop only sets the flag that ends
 * this loop at the next poll.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaCodecClientV20 extends AbstractMediaCodecClient
{
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private AtomicBoolean stopped;

    public MediaCodecClientV20(MediaCodec codec, MediaCodecNode node, Looper looper)
    {
        super(codec, node, looper);
        stopped = new AtomicBoolean(false);
    }

    private void onStop()
    {
        if (stopped.get()) {
            return;
        }

        if (! node.isSurfaceInput()) {
            int rv = codec.dequeueInputBuffer(0);
            if(rv >= 0) {
                postBufferIndex(rv);
            }
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int rv = codec.dequeueOutputBuffer(info, 0);
        if (rv >= 0) {
            postOutputBuffer(rv, info);
        } else if (rv == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Refreshes the cached array so indices given to getOutputBuffer match the codec's
            // current buffers.
            outputBuffers = codec.getOutputBuffers();
        } else if (rv == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            postFormatChanged(codec.getOutputFormat());
        }

       handler.sendEmptyMessageDelayed(101, 15);
    }

    @Override
    public ByteBuffer getInputBuffer(int index)
    {
        return inputBuffers[index];
    }

    @Override
    public ByteBuffer getOutputBuffer(int index)
    {
        return outputBuffers[index];
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == 101) {
            onStop();
        }

        return super.handleMessage(msg);
    }

    @Override
    public void releaseOutputBuffer(int index, long displayTime)
    {
        // Always renders the buffer; displayTime is not used.
        codec.releaseOutputBuffer(index, true);
    }

    @Override
    public Surface start()
    {
        Surface surface = null;
        if (node.isSurfaceInput()) {
            surface = codec.createInputSurface();
        }

        codec.start();

        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();

        stopped.set(false);

        handler.sendEmptyMessage(101);

        return surface;
    }

    @Override
    public void stop()
    {
        stopped.set(true);
    }
}
