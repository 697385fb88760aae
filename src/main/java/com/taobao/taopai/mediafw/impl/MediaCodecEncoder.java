/*
 * Base for encoder nodes with one output port. Codec-config buffers go to the onCodecConfig hook
 * and are then discarded. Other buffers are rebased so that the first output timestamp is 0, then
 * written to the linked writer. Subclasses see raw output through onSampleEncoded, and released
 * samples are always discarded, never rendered.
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

public abstract class MediaCodecEncoder extends MediaCodecNode implements IndexedSampleSourcePort
{
    /**
     * Long.MAX_VALUE means no data buffer has been seen yet.
     */
    private long basePts;
    private TypedWriterPort writerPort;

    public MediaCodecEncoder(MediaNodeHost host, Looper looper, MediaCodecContext mediaCodec)
    {
        super(host, looper, mediaCodec, false);

        this.basePts = Long.MAX_VALUE;
    }

    private void emitCodecConfig(int id, MediaCodec.BufferInfo info)
    {
        ByteBuffer data = getOutputBuffer(id);
        if (null != data) {
            onCodecConfig(data, info);
        }

        discardOutputBuffer(id);

        Log.debugFormatted("MediaCodecEncoder",
                "Node(%d, %s): skipping codec config size=%d",
                host.getNodeId(), host.getNodeName(), info.size
        );
    }

    private void emitSample(int index, MediaCodec.BufferInfo info)
    {
        ByteBuffer data = getOutputBuffer(index);
        if (null == data) {
            return;
        }

        // The hook sees the buffer before its position and limit are set below.
        onSampleEncoded(data, info);

        ((Buffer) data).limit(info.offset + info.size);
        ((Buffer) data).position(info.offset);

        MediaSample<ByteBuffer> sample = new MediaSample<>();
        sample.index = index;
        sample.data = data;
        sample.flags = info.flags;
        sample.duration = sample.timestamp = info.presentationTimeUs;

        writerPort.writeSample(sample);
    }

    protected void onSampleEncoded(ByteBuffer sample, MediaCodec.BufferInfo info)
    {

    }

    protected void onCodecConfig(ByteBuffer sample, MediaCodec.BufferInfo info)
    {

    }

    @Override
    protected void processOutputBuffer(int index, MediaCodec.BufferInfo info)
    {
        // Config buffers return before rebasing, so they never set basePts.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
            emitCodecConfig(index, info);
            return;
        }

        {
            long pts = this.basePts;
            // The first data buffer sets the base: 2000000 becomes 0, and a later 2033333 becomes
            // 33333.
            if (Long.MAX_VALUE == pts) {
                pts = info.presentationTimeUs;
                this.basePts = pts;
                info.presentationTimeUs = 0;
            } else {
                info.presentationTimeUs -= pts;
            }
        }

        Log.verboseFormatted("MediaCodecEncoder",
            "Node(%d, %s): output buffer size=%d pts=%d flag=%d",
            host.getNodeId(), host.getNodeName(), info.size, info.presentationTimeUs, info.flags
        );

        // Empty buffers that have a valid index go straight back to the codec.
        if (info.size > 0) {
            emitSample(index, info);
        } else if (index >= 0) {
            discardOutputBuffer(index);
        }

        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
            host.setIntValue(0);
        }

        host.setFloatValue(-1.0f);
    }

    @Override
    protected int checkConnected()
    {
        // Returns -1 while no writer is linked, so the base check is skipped.
        if (null == writerPort) {
            Log.infoFormatted("MediaCodecEncoder",
                "Node(%d, %s): source port not connected",
                host.getNodeId(), host.getNodeName()
            );

            return -1;
        }

        return super.checkConnected();
    }

    @Override
    public final void releaseSample(int id, long renderTimestamp)
    {
        Log.verboseFormatted("MediaCodecEncoder",
            "Node(%d, %s): releaseSample id=%d",
            host.getNodeId(), host.getNodeName(), id
        );

        discardOutputBuffer(id);
    }

    @Override
    public final void setSourcePortLink(int index, ConsumerPort port)
    {
        // Only port 0 exists; other indices throw here and get null from getSourcePort.
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        writerPort = (TypedWriterPort) port;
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
