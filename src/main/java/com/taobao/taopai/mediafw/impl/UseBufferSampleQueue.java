/*
 * Holds samples that arrive through the use-buffer base class and offers them to a downstream
 * reader. When samples become pending it asks the linked push port for a read. consumeSample hands
 * one pending sample to the reader, emitting it on success and putting it back on failure.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;

public class UseBufferSampleQueue<T>
extends AbstractUseBufferNode<T>
implements TypedConsumerPort<MediaSample<T>> {
    private SimplePushPort pushPort;

    public UseBufferSampleQueue(MediaNodeHost host) {
        super(host);
    }

    private void setPushPort(final SimplePushPort port) {
        this.pushPort = port;
    }

    /**
     * Needs a push port linked through setSinkPortLink first.
     */
    @Override
    protected void onPendingSamplesAvailable() {
        pushPort.requestSample();
    }

    @Override
    public int consumeSample(TypedReader<MediaSample<T>> reader) {
        final MediaSample<T> sample = takePendingSample();
        // -11 tells the caller that nothing is pending.
        if (null == sample) return -11;
        final int status = reader.readSample(sample);
        // A negative reader status puts the sample back so it can be offered again; otherwise it
        // is emitted. The reader's status is returned in both cases.
        if (status < 0) {
            queuePendingSample(sample);
        } else {
            emitSample(sample);
        }
        return status;
    }

    ///// accessor

    @Override
    public void setSinkPortLink(int index, ProducerPort port) {
        if (0 != index) {
            throw new IndexOutOfBoundsException();
        }
        setPushPort((SimplePushPort) port);
    }

    @Override
    public TypedConsumerPort<MediaSample<T>> getSinkPort(int index) {
        return 0 == index ? this : null;
    }
}
