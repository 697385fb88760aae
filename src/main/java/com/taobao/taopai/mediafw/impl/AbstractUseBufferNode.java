/*
 * Single-output source node that queues caller-supplied buffers as MediaSamples for the linked
 * writer port. addSampleBuffer wraps each buffer in a sample taken from freeSamples, or a new one,
 * and appends it to pendingSamples. Subclasses drain that queue with takePendingSample and
 * emitSample, and return used samples through recycleSample. stateFlags is guarded by the object's
 * lock: bit 1 records the host's end request, and bit 2 records that end of stream was signalled.
 * realize returns -1 until setSourcePortLink has attached a writer.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;

import java.util.ArrayDeque;

public abstract class AbstractUseBufferNode<T>
extends AbstractMediaNode
implements UseBufferSourcePort<T>
{
    /**
     * Set by setSourcePortLink; the unchecked cast assumes the linked consumer is a
     * TypedWriterPort of MediaSample<T>.
     */
    private TypedWriterPort<MediaSample<T>> writerPort;

    private final ArrayDeque<MediaSample<T>> freeSamples = new ArrayDeque<>();

    private final ArrayDeque<MediaSample<T>> pendingSamples = new ArrayDeque<>();

    private int stateFlags;

    public AbstractUseBufferNode(MediaNodeHost host) {
        super(host);
    }

    @Override
    public final UseBufferSourcePort<T> getSourcePort(int index) {
        // Only port 0 exists; any other index yields null.
        return 0 == index ? this : null;
    }

    @Override
    public final void setSourcePortLink(int index, ConsumerPort target) {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }

        setWriterPort((TypedWriterPort<MediaSample<T>>)target);
    }

    final void setWriterPort(TypedWriterPort<MediaSample<T>> writerPort) {
        this.writerPort = writerPort;
    }

    /**
     * Marks the sink side as ended and signals end of stream.
     */
    @Override
    protected final void handleHostMessage(int arg1)
    {
        Log.debugFormatted("UseBufferNode", "Node(%d, %s): SinkPortLink EOS",
            host.getNodeId(),
            host.getNodeName()
        );

        synchronized (this) {
            // Once bit 1 is set under the lock, later addSampleBuffer calls report to the host
            // instead of waking the subclass.
            stateFlags |= 1;
        }

        signalEndOfStream();
    }

    @Override
    public void onNodeMessage(int what, int arg1) {
        switch (what) {
            case 1:
            signalEndOfStream();
            break;
        }
    }

    /**
     * Realize the node and validate the source port.
     */
    @Override
    public int realize() throws Throwable {
        if (null == writerPort) {
            Log.warnFormatted("UseBufferNode", "Node(%d, %s) realize: source port not connected",
                host.getNodeId(),
                host.getNodeName()
            );

            return -1;
        }

        return super.realize();
    }

    protected void onPendingSamplesAvailable() {
        // to be overridden
    }

    @Override
    public void addSampleBuffer(int index, T data)
    {
        boolean pendingSamplesAvailable = false;

        synchronized (this) {
            MediaSample<T> sample = freeSamples.poll();

            if (null == sample) {
                sample = new MediaSample<>();
            }

            sample.data = data;
            sample.index = index;

            // The subclass is woken only when the queue goes from empty to non-empty, so one
            // onPendingSamplesAvailable covers a burst of buffers. After bit 1 is set, each added
            // buffer calls host.setIntPair(1, 0) instead, but its sample is still queued.
            if ((stateFlags & 1) == 0) {
                pendingSamplesAvailable = pendingSamples.isEmpty();
            }
            else {
                host.setIntPair(1, 0);
            }

            pendingSamples.add(sample);
        }

        // The callback runs outside the lock, so subclass work does not block other threads that
        // add or recycle samples.
        if (pendingSamplesAvailable) {
            onPendingSamplesAvailable();
        }
    }

    @Override
    public void recycleSample(MediaSample<T> sample) {
        synchronized (this) {
            freeSamples.add(sample);
        }
    }

    protected final MediaSample<T> takePendingSample() {
        synchronized (this) {
            return pendingSamples.poll();
        }
    }

    protected final void queuePendingSample(MediaSample<T> sample) {
        synchronized (this) {
            pendingSamples.add(sample);
        }
    }

    protected void signalEndOfStream() {
        MediaSample<T> sample;
        synchronized (this) {
            // Bit 2 makes end of stream a one-time signal; repeat calls are logged and ignored.
            if ((stateFlags & 2) != 0) {
                Log.verboseFormatted("UseBufferNode", "Host(%d, %s): EOS already signaled",
                    host.getNodeId(),
                    host.getNodeName()
                );

                return;
            }

            // An AllocateBufferSinkPort needs a pending sample to carry end of stream. If none is
            // queued, the method returns without setting bit 2, so a later host or node message
            // can try again.
            if (writerPort instanceof AllocateBufferSinkPort) {
                sample = pendingSamples.poll();

                if (null == sample) {
                    Log.debugFormatted("UseBufferNode", "Host(%d, %s): sample not available of EOS",
                        host.getNodeId(),
                        host.getNodeName()
                    );

                    return;
                }
            }
            else {
                sample = null;
            }

            stateFlags |= 2;
        }

        // This runs outside the lock, after bit 2 is set, for both kinds of port.
        host.setIntValue(0);

        if (null != sample) {
            ((AllocateBufferSinkPort)writerPort).writeEndOfStream(sample);
        }
    }

    /**
     * writerPort must already be linked, since it is not checked for null here.
     */
    protected final void emitSample(MediaSample<T> sample) {
        writerPort.writeSample(sample);
    }
}
