/*
 * Sits between an indexed-buffer producer and a pull-style consumer. writeSample scales timestamps
 * by timeScale, releases samples outside [rangeStart, rangeEnd) at once and queues the rest;
 * produceSample dequeues one, subtracts timeOffset, hands it to the writer and then releases its
 * upstream buffer by index. The pull port is notified when the queue becomes non-empty after
 * start, at start itself and at end of stream. writeSample's return tells the producer whether the
 * queue is still below MAX_QUEUE_SIZE, but the sample is queued either way.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.GuardedBy;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.mediafw.TypedWriterPort;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class ByteBufferSampleLink
    extends AbstractMediaNode
    implements
    TypedWriterPort<MediaSample<ByteBuffer>>,
    TypedProducerPort<MediaSample<ByteBuffer>>
{
    private IndexedSampleSourcePort bufferSource;
    private SimplePullPort pullPort;

    /**
     * Applied to timestamp and duration on arrival; 1.0 skips the multiply.
     */
    private float timeScale = 1.0f;

    /**
     * The defaults accept every timestamp.
     */
    private long rangeStart = Long.MIN_VALUE;
    private long rangeEnd = Long.MAX_VALUE;

    /**
     * Subtracted from timestamp and duration as each sample leaves the queue.
     */
    private long timeOffset;

    @GuardedBy("this")
    private int stateFlags;

    private static final int FLAG_STARTED = (1 << 0);
    private static final int FLAG_EOS = (1 << 1);

    private static final int MAX_QUEUE_SIZE = 10;

    @GuardedBy("this")
    final ArrayDeque<MediaSample> pendingSamples = new ArrayDeque<>();

    public ByteBufferSampleLink(MediaNodeHost host) {
        super(host);
    }

    /*##################################################
     * ## Section: <Buffer queue>
     *##################################################*/

    @Override
    public boolean writeSample(MediaSample<ByteBuffer> sample) {
        if (1.0f != this.timeScale) {
            // The long is multiplied by a float and narrowed back: with timeScale 0.5, timestamp
            // 2000000 becomes 1000000.
            sample.timestamp *= this.timeScale;
            sample.duration *= this.timeScale;
        }

        /*
          Decide what to do.

          1. should accept
          2. should deliver
         */

        boolean accepted;
        boolean notify;

        // The range is tested against the scaled timestamp.
        if (this.rangeStart <= sample.timestamp && sample.timestamp < this.rangeEnd) {
            // accepted

            synchronized (this) {
                // Before start no notification is sent; start notifies once for whatever has been
                // queued by then.
                notify = isStarted() && this.pendingSamples.isEmpty();
                this.pendingSamples.addLast(sample);
                // Reports false once the queue holds 10 or more, including the sample just added.
                accepted = this.pendingSamples.size() < MAX_QUEUE_SIZE;
            }
        } else {
            // rejected
            this.bufferSource.releaseSample(sample.index, Long.MAX_VALUE);
            notify = false;
            accepted = false;
        }

        if (notify) {
            // The notification is sent outside the lock.
            this.pullPort.onSampleAvailable(this);
        }

        return accepted;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        return getTypedSourcePort(index);
    }

    @Override
    public int produceSample(TypedWriter<MediaSample<ByteBuffer>> producer) {
        // 从队列之中取出一帧送出去
        MediaSample<ByteBuffer> sample;
        synchronized (this) {
            sample = this.pendingSamples.pollFirst();
            // Empty without EOS returns -11 so the caller retries; empty with EOS falls through to
            // the end-of-stream code.
            if (null == sample && (FLAG_EOS & this.stateFlags) == 0) {
                Log.debugFormatted("ByteBufferSampleLink", "Node(%d, %s): queue empty",
                    this.host.getNodeId(), this.host.getNodeName());
                return -11;
            }
        }

        if (null == sample) {
            this.host.setIntValue(0);
            return -541478725;
        }

        // With timeOffset 500000, timestamp 1500000 becomes 1000000, and duration is reduced by
        // the same amount.
        sample.timestamp -= this.timeOffset;
        sample.duration -= this.timeOffset;

        int ret;
        try {
            ret = producer.writeSample(sample);
        } finally {
            // Released in finally, so the upstream buffer goes back even if the writer throws, and
            // the sample must not be used after this call.
            this.bufferSource.releaseSample(sample.index, Long.MAX_VALUE);
        }

        return ret;
    }

    public TypedProducerPort<MediaSample<ByteBuffer>> getTypedSourcePort(int index) {
        // Any index returns this node.
        return this;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }

        // A port that is not a SimplePullPort fails here with ClassCastException.
        this.pullPort = (SimplePullPort) port;
    }

    @Override
    public TypedWriterPort getSinkPort(int index) {
        return index == 0 ? this : null;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }

        this.bufferSource = (IndexedSampleSourcePort) port;
    }

    /*##################################################
     * ## Section: Media Node
     *##################################################*/

    @Override
    public int start() {
        if (null == this.pullPort) {
            Log.warnFormatted("ByteBufferSampleLink", "Node(%d, %s): source port is not connected",
                    this.host.getNodeId(), this.host.getNodeName());
            return -1;
        }

        synchronized (this) {
            this.stateFlags |= FLAG_STARTED;
        }

        // Lets the consumer pull samples that were queued before start.
        this.pullPort.onSampleAvailable(this);

        return 0;
    }

    @Override
    public int stop() {

        return 0;
    }

    @Override
    protected void handleHostMessage(int eos) {
        // end of stream
        Log.debugFormatted("ByteBufferSampleLink", "Node(%d, %s): SinkPortLink %d EOS",
            this.host.getNodeId(), this.host.getNodeName(), eos);

        synchronized (this) {
            // Once set, produceSample returns the end-of-stream code as soon as the queue is
            // empty.
            this.stateFlags |= FLAG_EOS;
        }

        SimplePullPort pullPort = this.pullPort;
        if (null != pullPort) {
            // Woken so an already empty queue reports the end immediately.
            pullPort.onSampleAvailable(this);
        }
    }

    @GuardedBy("this")
    private boolean isStarted() {
        // Must be called while holding this node's lock, as writeSample does.
        return (this.stateFlags & FLAG_STARTED) > 0;
    }
}
