/*
 * A bounded queue node between a push-style upstream and a pull-style downstream. consumeSample
 * allocates a fresh direct buffer for each sample, has the upstream reader fill it, shifts its
 * timestamp by timeOffset and appends it to pendingSamples. produceSample hands queued samples one
 * at a time to the downstream writer. When the queue goes from empty to non-empty, the host is
 * signalled with setIntPair(1, 0), and a type 1 node message makes onNodeMessage notify the pull
 * port. End of stream is recorded by handleHostMessage and reported to the downstream only once
 * the queue has drained. Both ports must be linked before realize, and bufferSize must be set
 * before start.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.GuardedBy;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.mediafw.TypedWriter;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class AllocateByteBufferSampleQueue
    extends AbstractMediaNode
    implements
    TypedConsumerPort<MediaSample<ByteBuffer>>,
    TypedProducerPort<MediaSample<ByteBuffer>>
{
    private SimplePushPort sinkPort;

    private SimplePullPort sourcePort;

    private int bufferSize;
    /**
     * Upper bound on queued samples; at this size consumeSample refuses with -11.
     */
    private int capacity = 10;

    @GuardedBy("this")
    private final ArrayDeque<MediaSample<ByteBuffer>> pendingSamples = new ArrayDeque<>();

    /**
     * Added to the timestamp of every sample that is read successfully.
     */
    private long timeOffset;

    @GuardedBy("this")
    private int stateFlags;

    private static final int STATE_FLAG_EOS = 0x01;

    public AllocateByteBufferSampleQueue(MediaNodeHost host) {
        super(host);
    }

    void setPushPort(SimplePushPort pushPort) {
        this.sinkPort = pushPort;
    }

    @Override
    public void onNodeMessage(int type, int arg) {
        // 数据可读通知
        if (type == 1) {
            // Read once into a local so the null check and the call use the same reference.
            SimplePullPort sourcePort = this.sourcePort;
            if (sourcePort != null) {
                sourcePort.onSampleAvailable(this);
            }
        }
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /*##################################################
     * ## Section: Consume Port
     *##################################################*/

    @Override
    public int consumeSample(TypedReader<MediaSample<ByteBuffer>> consumer) {

        synchronized (this) {
            // The full check runs before a buffer is allocated or the reader is called, so a
            // refused call reads nothing.
            if (this.pendingSamples.size() >= this.capacity) {
                Log.errorFormatted("SampleQueue", "Node(%d, %s): sample queue is full", host.getNodeId(), host.getNodeName());
                return -11;
            }
        }

        MediaSample<ByteBuffer> sample = new MediaSample<>();
        // Every sample gets its own new buffer, which is never reused here; start rejects a zero
        // bufferSize before any samples flow.
        sample.data = ByteBuffer.allocateDirect(bufferSize);

        int ret = consumer.readSample(sample);

        // A negative reader result queues nothing and is passed straight back to the caller.
        if (ret >= 0) {
            // Only the timestamp is shifted; with timeOffset 1000, a sample at 0 with duration 20
            // becomes 1000 and keeps duration 20.
            sample.timestamp += timeOffset;

            boolean write = false;
            synchronized (this) {
                // Only the empty-to-non-empty transition signals, so a burst of samples yields one
                // notification, and the signal is sent outside the lock.
                write = pendingSamples.isEmpty();
                pendingSamples.add(sample);
            }
            if (write) {
                this.host.setIntPair(1, 0);
            }
        }
        return ret;
    }

    @Override
    public TypedConsumerPort<MediaSample<ByteBuffer>> getSinkPort(int index) {
        return index == 0 ? this : null;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }

        // A port that is not a SimplePushPort fails here with ClassCastException.
        setPushPort((SimplePushPort) port);
    }

    /*##################################################
     * ## Section: Producer port
     *##################################################*/

    @Override
    public int produceSample(TypedWriter<MediaSample<ByteBuffer>> producer) {
        // 从队列之中取出一帧送出去

        MediaSample<ByteBuffer> sample;
        synchronized (this) {
            sample = this.pendingSamples.poll();
            // Empty queue plus EOS means the stream is finished: the host gets setIntValue(0) and
            // the caller gets the end-of-stream code, also used by ByteBufferSampleLink.
            if (null == sample && (STATE_FLAG_EOS & stateFlags) != 0) {
                host.setIntValue(0);
                return -541478725;
            }
        }

        if (null == sample) {
            // Empty without EOS: ask the push side for more data and return -11 so the caller
            // retries.
            sinkPort.requestSample();
            return -11;
        }

        // The polled sample is not put back, whatever the writer returns.
        return producer.writeSample(sample);
    }

    @Override
    public TypedProducerPort<MediaSample<ByteBuffer>> getSourcePort(int index) {
        return index == 0 ? this : null;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port) {
        if (index != 0) {
            throw new IndexOutOfBoundsException();
        }

        setPullPort((SimplePullPort) port);
    }

    /*##################################################
     * ## Section: Media Node
     *##################################################*/

    @Override
    public int realize() throws Throwable {
        // Fails with -1 unless both the push and the pull link have been set.
        if (null == sourcePort || null == sinkPort) {
            Log.warnFormatted("SampleQueue", "Node(%d, %s): realize: port not connected",
                host.getNodeId(), host.getNodeName());
            return -1;
        }
        return 0;
    }

    @Override
    public int start() {
        if (bufferSize == 0) {
            throw new IllegalStateException("buffer size not set: " + bufferSize);
        }

        return 0;
    }

    @Override
    public int stop() {
        return 0;
    }

    @Override
    protected void handleHostMessage(int eos) {
        // 终止信息
        // source 已经停了，sink 也停掉
        boolean eof = false;
        synchronized (this) {
            // The flag is set and emptiness checked under one lock, so produceSample sees a
            // consistent pair.
            stateFlags |= STATE_FLAG_EOS;
            eof = pendingSamples.isEmpty();
        }

        // If samples remain, produceSample reports the end after draining them; if none remain,
        // the pull port is poked now so its next produceSample call gets the end-of-stream code.
        if (eof) {
            host.setIntValue(0);
            sourcePort.onSampleAvailable(this);
        }
    }

    void setPullPort(SimplePullPort sourcePort) {
        this.sourcePort = sourcePort;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }
}
