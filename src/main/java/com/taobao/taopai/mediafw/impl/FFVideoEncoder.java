/*
 * A video encoder node that reads Images from its upstream reader port and encodes them through a
 * VideoEncoderContext into a fixed pool of direct buffers. Each encoded packet goes downstream as
 * a MediaSample tagged with its buffer index. The idleBuffers bit set tracks which buffers are
 * free: doStop claims the lowest free index and processTimeout returns one. onTimeout and onSink
 * both call doRelease, which encodes while a free buffer and an input image exist. When nothing is
 * encoded and pendingFlags bit 1 is set, doRelease calls notifyIdle to pull delayed packets from
 * the encoder. onStart must run before any encoding, since it creates the packet and the buffers.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.Image;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.Packet;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedReaderPort;
import com.taobao.taopai.mediafw.TypedWriterPort;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.BitSet;

public class FFVideoEncoder extends AbstractHandlerNode implements IndexedSampleSourcePort, SimplePullPort {
    private TypedWriterPort sampleWriter;
    private TypedReaderPort<Image> imageReader;

    private final VideoEncoderContext encoderContext;

    private Packet packet;

    private MediaFormat outputFormat;
    private MediaFormat inputFormat;

    private final ByteBuffer[] outputBuffers;
    /**
     * Bit k set means outputBuffers[k] is free to encode into; a cleared bit means the buffer is
     * in use or has gone downstream.
     */
    private final BitSet idleBuffers;

    /**
     * Bit 1 is set by onTimeout and bit 2 by notifyIdle when the encoder yields nothing; neither
     * bit is cleared in this class.
     */
    private int pendingFlags = 0;

    public FFVideoEncoder(MediaNodeHost host, Looper looper, VideoEncoderContext encoderContext, int bufferCount) {
        super(host, looper);
        this.encoderContext = encoderContext;

        this.inputFormat = AVSupport.createRawVideoFormat(encoderContext);
        this.outputFormat = AVSupport.createEncoderFormat(encoderContext);

        outputBuffers = new ByteBuffer[bufferCount];
        idleBuffers = new BitSet(bufferCount);
    }

    /**
     * The sample timestamp comes from the packet's dts, and packet flag bit 1 is copied into the
     * sample flags. The buffer window is set to start at 0 and end at the packet size, so
     * downstream reads exactly the encoded bytes; a 4096-byte packet gives position 0 and limit
     * 4096.
     */
    private void writePacket(Packet packet, int index, ByteBuffer buffer) {
        final MediaSample sampleOut = new MediaSample();
        sampleOut.index = index;
        sampleOut.timestamp = packet.getDts();
        sampleOut.duration = packet.getPts();
        sampleOut.data = buffer;
        if ((packet.getFlags() & 1) > 0) {
            sampleOut.flags |= 1;
        }

        final int contentSize = packet.getSize();
        ((Buffer) (ByteBuffer) sampleOut.data).position(0);
        ((Buffer) (ByteBuffer) sampleOut.data).limit(contentSize);

        Log.verboseFormatted("FFVideoEncoder", "Node(%d, %s): encode video: sample size=%d pts=%d", host.getNodeId(), host.getNodeName(), contentSize, sampleOut.timestamp);
        sampleWriter.writeSample(sampleOut);
    }

    /**
     * Claims and clears the lowest set bit, or returns -1 when none is free. For example, free set
     * {2, 5} returns 2 and leaves {5}.
     */
    private int doStop() {
        if (idleBuffers.isEmpty()) {
            return -1;
        } else {
            final int index = idleBuffers.nextSetBit(0);
            idleBuffers.clear(index);
            return index;
        }
    }

    /**
     * Each loop claims a buffer first and then reads an image. If encodeImage produces output, the
     * packet is written downstream with that buffer; otherwise the buffer is returned at once.
     * When the reader is empty, the claimed buffer is handed back. If anything was encoded in this
     * call, another input event is posted so the queue is checked again.
     */
    private void doRelease() throws Throwable {
        boolean progress = false;
        while (true) {
            final int index = doStop();

            if (index < 0) {
                Log.debugFormatted("FFVideoEncoder", "Node(%d, %s): no idle output buffer",
                        host.getNodeId(),
                        host.getNodeName());
                break;
            }

            Log.debugFormatted("FFVideoEncoder", "Node(%d, %s): acquiring input image",
                    host.getNodeId(),
                    host.getNodeName());

            final Image image = imageReader.readSample();
            if (image != null) {
                final ByteBuffer buffer = outputBuffers[index];
                packet.setContent(buffer);

                if (encoderContext.encodeImage(image, packet) > 0) {
                    writePacket(packet, index, buffer);
                } else {
                    Log.debugFormatted("FFVideoEncoder", "Node(%d, %s): frame is delayed", host.getNodeId(), host.getNodeName());
                    processTimeout(index);
                }

                progress = true;
            } else {
                processTimeout(index);
                if (progress) {
                    postInputEvent(0);
                } else {
                    Log.debugFormatted("FFVideoEncoder", "Node(%d, %s): drained image queue", host.getNodeId(), host.getNodeName());
                }
                break;
            }
        }

        if (!progress) {
            if (0 < (1 & pendingFlags)) {
                notifyIdle();
            }
        }
    }

    /**
     * Writes encoder output without new input until no buffer is free or encodeVideo returns 0 or
     * less. That last buffer is returned, bit 2 of pendingFlags is set and the host's int value is
     * set to 0.
     */
    private void notifyIdle() {
        Log.debugFormatted("FFVideoEncoder", "Node(%d, %s): encode delayed +", host.getNodeId(), host.getNodeName());

        while (true) {
            final int index = doStop();
            if (index < 0) {
                // no more idle buffer
                break;
            }

            final ByteBuffer buffer = outputBuffers[index];
            packet.setContent(buffer);

            if (encoderContext.encodeVideo(packet) <= 0) {
                processTimeout(index);
                pendingFlags |= 2;

                host.setIntValue(0);
                break;
            }

            writePacket(packet, index, buffer);
        }

        Log.debugFormatted("FFVideoEncoder", "Node(%d, %s): encode delayed -", host.getNodeId(), host.getNodeName());
    }

    @Override
    protected void onStart() {
        packet = new Packet();

        for (int k = 0; k < outputBuffers.length; ++k) {
            outputBuffers[k] = ByteBuffer.allocateDirect(0x100000);
            outputBuffers[k].order(ByteOrder.nativeOrder());
            idleBuffers.set(k);
        }
    }

    @Override
    protected void onTimeout(int type) {
        pendingFlags |= 1;

        try {
            doRelease();
        } catch (Throwable ex) {
            host.reportError(ex, 1537);
        }
    }

    @Override
    public void close() {
        encoderContext.close();
    }

    @Override
    protected void onSink(int progress) throws Throwable {
        Log.verboseFormatted("FFVideoEncoder", "Node(%d, %s) sink port progress %d", host.getNodeId(), host.getNodeName(), progress);
        doRelease();
    }

    @Override
    protected void onExecute(int execLevel, int from, Object data) throws Throwable {
        processTimeout(execLevel);
    }

    @Override
    protected int onPrepare() throws Throwable {
        if (null == sampleWriter) {
            Log.infoFormatted("FFVideoEncoder", "Node(%d, %s): source port not connected", host.getNodeId(), host.getNodeName());
            return -1;
        }

        if (null == imageReader) {
            Log.infoFormatted("FFVideoEncoder", "Node(%d, %s): sink port not connected", host.getNodeId(), host.getNodeName());
            return -1;
        }

        return super.onPrepare();
    }

    public MediaFormat doCreate() {
        return inputFormat;
    }

    public MediaFormat doStart() {
        return outputFormat;
    }

    /* upstream events */
    @Override
    public void onSampleAvailable(ProducerPort port) {
        Log.verboseFormatted("FFVideoEncoder", "Node(%d, %s): onImageAvailable", host.getNodeId(), host.getNodeName());
        postInputEvent(0);
    }

    /* downstream events */

    @Override
    public void releaseSample(int index, long renderTimestampNano) {
        Log.verboseFormatted("FFVideoEncoder", "Node(%d, %s): release output buffer %d", host.getNodeId(), host.getNodeName(), index);
        postProcess(index);
    }

    @Override
    public void setSinkPortLink(int sinkPortIndex, ProducerPort port) {
        if (0 != sinkPortIndex) {
            throw new IndexOutOfBoundsException();
        }
        this.imageReader = (TypedReaderPort<Image>) port;
    }

    @Override
    public void setSourcePortLink(int sourcePortIndex, ConsumerPort port) {
        if (0 != sourcePortIndex) {
            throw new IndexOutOfBoundsException();
        }
        this.sampleWriter = (TypedWriterPort) port;
    }

    /**
     * An input event is posted only when the free set goes from empty to non-empty, because
     * doRelease stops once no buffer is free. Returning a buffer while others are already free
     * posts nothing.
     */
    private void processTimeout(int index) {
        final boolean previouslyEmpty = idleBuffers.isEmpty();
        idleBuffers.set(index);

        if (previouslyEmpty) {
            postInputEvent(0);
        }
    }

    @Override
    public ConsumerPort getSinkPort(int sinkPortIndex) {
        if (0 == sinkPortIndex) {
            return this;
        }
        return null;
    }

    @Override
    public IndexedSampleSourcePort getSourcePort(int sourcePortIndex) {
        if (0 == sourcePortIndex) {
            return this;
        }
        return null;
    }
}
