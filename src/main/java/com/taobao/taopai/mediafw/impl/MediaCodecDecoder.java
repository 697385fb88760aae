/*
 * Decoder node with a single output port. Each decoded buffer becomes a MediaSample written to the
 * linked writer, and releaseSample later either renders that buffer at a given time or discards
 * it. End of stream is reported to the host with setIntValue(0).
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Looper;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedWriterPort;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MediaCodecDecoder extends MediaCodecNode implements IndexedSampleSourcePort
{
    private TypedWriterPort writerPort;

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext mediaCodec, boolean synchronousMode)
    {
        super(host, looper, mediaCodec, synchronousMode);
    }

    private void emitSample(int index, MediaCodec.BufferInfo info)
    {
        ByteBuffer data;

        // In synchronous mode the sample carries no data, only index, timestamp and flags;
        // otherwise the buffer is narrowed to the codec-reported range, and a null buffer emits
        // nothing.
        if (isSynchronous()) {
            data = null;
        } else {
            data = getOutputBuffer(index);
            if (null == data) {
                return;
            }

            ((Buffer) data).position(info.offset);
            ((Buffer) data).limit(info.offset + info.size);
        }

        MediaSample<ByteBuffer> sample = new MediaSample<>();
        sample.timestamp = info.presentationTimeUs;
        sample.flags = info.flags;
        sample.index = index;
        sample.data = data;

        writerPort.writeSample(sample);
    }

    void setWriterPort(TypedWriterPort port)
    {
        this.writerPort = port;
    }

    @Override
    protected final void processOutputBuffer(int index, MediaCodec.BufferInfo info)
    {
        // Empty buffers, such as a bare end-of-stream buffer, go back to the codec instead of
        // downstream, and end of stream is still reported after that.
        if (info.size > 0) {
            emitSample(index, info);
        } else {
            discardOutputBuffer(index);
        }

        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
            host.setIntValue(0);
        }
    }

    @Override
    protected int checkConnected()
    {
        // Returns -1 while no writer is linked, so the base check is skipped.
        if (null == writerPort) {
            Log.debugFormatted("AMCDecoder",
                "Node(%d, %s): source port is not connected",
                host.getNodeId(), host.getNodeName()
            );

            return -1;
        }

        return super.checkConnected();
    }

    @Override
    public void releaseSample(int id, long renderTimestamp)
    {
        Log.verboseFormatted("AMCDecoder",
            "Node(%d, %s): releaseSample %d",
            host.getNodeId(), host.getNodeName(), id
        );

        // Long.MAX_VALUE means drop without rendering; any other value is used as the render time.
        if (Long.MAX_VALUE == renderTimestamp) {
            discardOutputBuffer(id);
        } else {
            releaseOutputBufferAt(id, renderTimestamp);
        }
    }

    @Override
    public final void setSourcePortLink(int index, ConsumerPort sinkPort)
    {
        // Only port 0 exists; other indices throw here and get null from getSourcePort.
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        setWriterPort((TypedWriterPort) sinkPort);
    }

    @Override
    public final IndexedSampleSourcePort getSourcePort(int index)
    {
        if (0 == index) {
            return this;
        }

        return null;
    }
}
