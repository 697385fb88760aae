/*
 * Runs on a looper thread and repacks audio from input samples into output buffers supplied by the
 * downstream side, so each output is sent only when full or marked end of stream. onCommand queues
 * input samples in inputQueue and onMessage queues empty output buffers with their packet index in
 * outputQueue; both then call doStart, which pairs the two queue heads through doStop while both
 * are non-empty. Fully consumed inputs are released to bufferSource by index and filled outputs go
 * to outputPort. onTimeout marks input end of stream, and doCreate then flags or sends the final
 * output. configure must run before data arrives because sampleRate and bytesPerFrame are
 * divisors.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;
import com.taobao.taopai.media.MediaFormatSupport;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class AudioSampleExchange
    extends AbstractHandlerNode
    implements
    TypedWriterPort<MediaSample<ByteBuffer>>,
    UseBufferSourcePort<ByteBuffer>
{
    private TypedWriterPort<MediaSample<ByteBuffer>> outputPort;
    private IndexedSampleSourcePort bufferSource;

    private ArrayDeque<MediaSample<ByteBuffer>> inputQueue = new ArrayDeque<>();
    private ArrayDeque<MediaSample<ByteBuffer>> outputQueue = new ArrayDeque<>();

    // input reached end of stream
    private static final int FLAG_INPUT_EOS = (1 << 0);
    // end of stream has been sent to the output
    private static final int FLAG_EOS = (1 << 1);

    private int stateFlags;
    private int sampleRate;
    private int bytesPerFrame;
    /**
     * Frames already copied out of the current head input sample; it offsets the timestamp of the
     * next output and resets to 0 when that input is used up.
     */
    private int sampleCount;

    public AudioSampleExchange(MediaNodeHost host, Looper looper) {
        super(host, looper);
    }

    /**
     * Acts only once, after input end of stream and before FLAG_EOS is set.
     */
    private void doCreate() {
        //if valid condition for output
        if ((this.stateFlags & FLAG_INPUT_EOS) == 0) {
            return;
        }

        if ((this.stateFlags & FLAG_EOS) != 0) {
            return;
        }

        if (!this.inputQueue.isEmpty()) {
            MediaSample<ByteBuffer> sample = this.inputQueue.getLast();
            // Flag 4 on the last input is copied onto the output by doStop, which then sends that
            // output even if it is not full.
            sample.flags = sample.flags | 4;
            this.stateFlags |= FLAG_EOS;
        } else if (!this.outputQueue.isEmpty()) {
            // No input left: the partly filled output buffer is flipped and sent carrying only
            // flag 4; if no output buffer is queued, FLAG_EOS stays clear and the next onMessage
            // retries through doStart.
            MediaSample<ByteBuffer> sample = this.outputQueue.removeFirst();
            sample.data.flip();
            sample.flags = 4;
            this.outputPort.writeSample(sample);
            this.stateFlags |= FLAG_EOS;
        }
    }

    private void doStart() {
        // combine the logic in doStop() and doCreate()
        while (true) {
            // Each doStop removes at least one queue head, so this loop always ends.
            if (this.inputQueue.isEmpty()) {
                break;
            }

            if (this.outputQueue.isEmpty()) {
                break;
            }

            doStop();
        }

        doCreate();
    }

    private void doStop() {
        MediaSample<ByteBuffer> sample0 = this.inputQueue.peekFirst();
        MediaSample<ByteBuffer> sampleN = this.outputQueue.peekFirst();

        // Only the first input to touch an empty output buffer sets its timing, offset by the
        // frames already taken from that input.
        if (sampleN.data.position() == 0) {
            sampleN.timestamp = sample0.timestamp + doRelease();
            sampleN.duration = sample0.duration + doRelease();
        }

        // Flags are overwritten on every copy, so the output keeps the flags of the last input
        // copied into it.
        sampleN.flags = sample0.flags;

        int remaining0 = sample0.data.remaining();
        int remainingN = sampleN.data.remaining();

        // Strictly less: an input that exactly fills the output takes the else branch, which sends
        // the output and removes the input.
        if (remaining0 < remainingN) {
            // the whole input sample fits into the output buffer
            sampleN.data.put(sample0.data);
            Log.debugFormatted("ByteBufferSampleXCHG", "Node(%d, %s): partial packet size=%d flags=%d pts=%d ",
                this.host.getNodeId(), this.host.getNodeName(), remaining0, sampleN.flags, sampleN.timestamp);

            if ((sampleN.flags & 4) == 0) {
                sampleN = null;
            } else {
                sampleN.data.flip();
                this.outputQueue.removeFirst();
            }
            this.inputQueue.removeFirst();
            sampleCount = 0;
        } else {
            // fill the output buffer with part of the input sample
            // and send it out
            int limit = sample0.data.limit();
            // The input limit is narrowed to copy exactly remainingN bytes and then restored, so
            // the rest of the input stays readable.
            sample0.data.limit(sample0.data.position() + remainingN);
            sampleN.data.put(sample0.data);
            sample0.data.limit(limit);
            // The buffer is full, so rewind gives the same position and limit that flip would.
            sampleN.data.rewind();
            Log.debugFormatted("ByteBufferSampleXCHG", "Node(%d, %s): send packet size=%d flags=%d pts=%d ",
                this.host.getNodeId(), this.host.getNodeName(), remainingN, sampleN.flags, sampleN.timestamp);

            this.outputQueue.removeFirst();

            if (remaining0 > remainingN) {
                // With bytesPerFrame 4, copying 8820 bytes adds 2205 frames to the next output's
                // timestamp offset.
                sampleCount += remainingN / this.bytesPerFrame;
                sample0 = null;
            } else {
                this.inputQueue.removeFirst();
                sampleCount = 0;
            }
        }

        // sample0 is non-null here only when the input has been fully copied and removed from the
        // queue.
        if (null != sample0) {
            Log.debugFormatted("ByteBufferSampleXCHG", "Node(%d, %s): releasing one in sample", this.host.getNodeId(), this.host.getNodeName());
            this.bufferSource.releaseSample(sample0.index, Long.MAX_VALUE);
        }

        // sampleN is null only when a partly filled, unflagged output stays queued to be topped up
        // by the next input.
        if (null != sampleN) {
            Log.debugFormatted("ByteBufferSampleXCHG", "Node(%d, %s): releasing one out sample", this.host.getNodeId(), this.host.getNodeName());
            if ((sampleN.flags & 4) != 0) {
                this.stateFlags |= FLAG_EOS;
            }
            this.outputPort.writeSample(sampleN);
        }
    }

    private long doRelease() {
        // With sampleRate 44100 and sampleCount 2205, this is 50000 microseconds.
        return this.sampleCount * 1000000L / this.sampleRate;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }

        setBufferSource((IndexedSampleSourcePort) port);
    }

    void setOutputPort(TypedWriterPort<MediaSample<ByteBuffer>> port) {
        this.outputPort = port;
    }

    @Override
    protected void onTimeout(int number) {
        // Set unconditionally, whatever the timeout number is.
        this.stateFlags |= FLAG_INPUT_EOS;
        doCreate();
    }

    @Override
    protected void onMessage(int packetIndex, int dor, Object what) {
        MediaSample<ByteBuffer> sample = new MediaSample<>();
        sample.index = packetIndex;
        sample.data = (ByteBuffer) what;
        // Resets position and limit so the buffer is filled from its start.
        sample.data.clear();

        this.outputQueue.addLast(sample);

        Log.debugFormatted("ByteBufferSampleXCHG", "Node(%d, %s): doOutput out=%d", this.host.getNodeId(), this.host.getNodeName(), this.outputQueue.size());

        doStart();
    }

    @Override
    protected void onCommand(int i, int flags, Object context) {
        // 新的 sample 过来，可以走媒体数据了。但要确保 output 端的 buffer 是可用的，才走
        MediaSample<ByteBuffer> sample = (MediaSample<ByteBuffer>) context;
        this.inputQueue.addLast(sample);

        Log.debugFormatted("ByteBufferSampleXCHG", "Node(%d, %s): doInput in=%d", this.host.getNodeId(), this.host.getNodeName(), this.inputQueue.size());

        doStart();
    }

    @Override
    protected int onPrepare() {
        if (null == this.outputPort) {
            Log.warnFormatted("ByteBufferSampleXCHG", "Node(%d, %s): source port not connected", this.host.getNodeId(), this.host.getNodeName());
            return -1;
        }

        if (null == this.bufferSource) {
            Log.warnFormatted("ByteBufferSampleXCHG", "Node(%d, %s): sink port not connected", this.host.getNodeId(), this.host.getNodeName());
            return -1;
        }

        return 0;
    }

    void setBufferSource(IndexedSampleSourcePort bufferSource) {
        this.bufferSource = bufferSource;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }

        setOutputPort((TypedWriterPort) port);
    }

    @Override
    public boolean writeSample(MediaSample<ByteBuffer> sample) {
        // produced one new sample, have to send it out
        // on this thread, we will put it in queue, then process it on the looper thread
        invokeOrPostAlt(0, 0, sample);
        return true;
    }

    @Override
    public void addSampleBuffer(int packetIndex, ByteBuffer buffer) {
        processExecuting(packetIndex, 0, buffer);
    }

    @Override
    public void recycleSample(MediaSample<ByteBuffer> sample) {
    }

    @Override
    public TypedWriterPort<MediaSample<ByteBuffer>> getSinkPort(int index) {
        return index == 0 ? this : null;
    }

    @Override
    public UseBufferSourcePort<ByteBuffer> getSourcePort(int index) {
        return index == 0 ? this : null;
    }

    public void configure(MediaFormat format) {
        // Both values are divisors later, so this must run before samples flow.
        this.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.bytesPerFrame = MediaFormatSupport.getBytesPerFrame(format) ;
    }
}
