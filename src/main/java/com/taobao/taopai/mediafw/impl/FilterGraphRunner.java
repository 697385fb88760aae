/*
 * Runs an audio filter graph as a media node. Upstream producers linked to sink ports write into
 * the graph, and downstream consumers linked to source ports read filtered audio out. initPorts
 * configures the parsed graph and sizes both port arrays, so it must run before any port is
 * fetched or linked. On the handler thread, processGraph drains every output until none yields
 * data, then pulls one sample per requesting input while consumers still want more. End of stream
 * is tracked per port in flags and for the whole graph in state.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.FFFilterGraph;
import com.taobao.taopai.media.ff.AVSupport;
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
import com.taobao.taopai.media.MediaFormatSupport;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FilterGraphRunner extends AbstractHandlerNode
{
    /**
     * Output side of the graph; requested records whether the linked consumer actually tried to
     * read during the current pull.
     */
    private class SourcePortAdapter implements SimplePushPort, TypedReader<MediaSample<ByteBuffer>> {
        final int index;

        int flags;
        boolean requested;

        TypedConsumerPort<MediaSample<ByteBuffer>> consumerPort;

        public SourcePortAdapter(int index)
        {
            this.index = index;
        }

        @Override
        public void requestSample()
        {
            Log.verboseFormatted(tag,
                    "Node(%d, %s): requestSample %d",
                    host.getNodeId(), host.getNodeName(), index
            );

            // Demand does not read directly; it schedules a processing pass on the node's handler.
            postProcess(0);
        }

        @Override
        public int readSample(MediaSample<ByteBuffer> sample) {
            // Set on every read attempt, even one that yields nothing, so pullGraphOutput can tell
            // that a consumer is waiting for more.
            requested = true;
            int rv = graph.readAudio(index, sample.data);
            // readAudio writes from the buffer's position, and a non-negative count becomes the
            // limit: position 0 with rv 4096 gives limit 4096. Negative results are returned
            // untouched.
            if (rv >= 0) {
                ((Buffer) sample.data).limit(sample.data.position() + rv);
            }

            return rv;
        }
    }

    /**
     * Input side of the graph: the linked producer writes through writeSample, and flags holds
     * FLAG_INPUT_EOS and FLAG_INPUT_EOS_WRITTEN.
     */
    private class SinkPortAdapter implements SimplePullPort, TypedWriter<MediaSample<ByteBuffer>> {
        final int index;
        int flags;
        TypedProducerPort<MediaSample<ByteBuffer>> producerPort;

        SinkPortAdapter(int index)
        {
            this.index = index;
        }

        @Override
        public int writeSample(MediaSample<ByteBuffer> sample) {
            return writeSampleToGraph(index, sample);
        }

        @Override
        public void onSampleAvailable(ProducerPort sourcePort)
        {
            Log.verboseFormatted(tag,
                    "Node(%d, %s): sink port sample available: %d",
                    host.getNodeId(), host.getNodeName(), index
            );

            // Only queues an input event; the sample is pulled later in produceSinkSamples.
            postInputEvent(index);
        }
    };

    private static final String tag = "FilterGraphRunner";
    private static final int FLAG_INPUT_EOS = 0x01;
    /**
     * Lets finishSink write the graph's end of stream once per sink port.
     */
    private static final int FLAG_INPUT_EOS_WRITTEN = 0x02;
    /**
     * Has the same bit value as FLAG_INPUT_EOS but is used only in source-port flags and in state.
     */
    private static final int FLAG_OUTPUT_EOS = 0x01;

    private SourcePortAdapter[] sourcePorts;
    private SinkPortAdapter[] sinkPorts;

    private FFFilterGraph graph;
    /**
     * Gets FLAG_OUTPUT_EOS once every source port has ended, which stops processGraph from feeding
     * input.
     */
    private int state;

    public FilterGraphRunner(MediaNodeHost host, Looper looper, String filterChainDescription)
    {
        super(host, looper);

        this.graph = new FFFilterGraph();
        this.graph.parse(filterChainDescription);
    }

    /**
     * Pump all input samples into the filter graph.
     */
    private boolean produceSinkSamples()
    {
        boolean hasInput = true;
        int rv;
        int requestCount;
        for(int i = 0; i < sinkPorts.length; ++i) {
            SinkPortAdapter port = sinkPorts[i];
            // Only inputs the graph asks frames for are pulled, each with at most one
            // produceSample call per call of this method.
            requestCount = graph.getBufferSourceRequestCount(i);

            Log.verboseFormatted(tag,
                    "Node(%d, %s): sink port %d request count %d",
                    host.getNodeId(), host.getNodeName(), i, requestCount
            );

            if (requestCount > 0) {
                rv = port.producerPort.produceSample(port);
                // A failed produce on a port already at end of input writes end of stream once and
                // does not count as missing input; on any other port it makes this method return
                // false.
                if (rv < 0) {
                    if (finishSink(i, port)) {
                        continue;
                    }

                    hasInput = false;

                    Log.verboseFormatted(tag,
                            "Node(%d, %s): sink port %d no input: rv=%d",
                            host.getNodeId(), host.getNodeName(), i, rv
                    );
                }
            }
        }

        return hasInput;
    }

    /**
     * Pull all available data, signal requirement of more input.
     *
     * @return true if any source port requested more input
     */
    private boolean pullGraphOutput()
    {
        boolean requiresInput;
        boolean hasOutput;
        // Repeats while any source delivered data, so requiresInput comes from a final pass that
        // delivered none.
        do {
            requiresInput = false;
            hasOutput = false;
            for (int i = 0; i < sourcePorts.length; ++i) {
                SourcePortAdapter port = sourcePorts[i];
                port.requested = false;
                int rv = port.consumerPort.consumeSample(port);

                if (port.requested) {
                    requiresInput = true;
                }

                // Positive results mean data was delivered; the end-of-stream code only marks that
                // one source done and does not end the loop.
                if (0 < rv) {
                    hasOutput = true;
                } else if (-541478725 == rv) {
                    // end of stream
                    markSourceDone(i, port);
                }
            }

            Log.verboseFormatted(tag,
                    "Node(%d, %s): pull graph output: output=%b request=%b",
                    host.getNodeId(), host.getNodeName(), hasOutput, requiresInput
            );

        } while (hasOutput);

        // True when a consumer attempted a read in the last, empty pass, so the graph needs more
        // input.
        return requiresInput;
    }

    @Override
    protected void onExecute(int sinkPort, int arg1, Object arg2)
        throws Throwable
    {
        processGraph(sinkPort);
    }

    private void processGraph(int sinkPort)
        throws Throwable
    {
        // Feeds input only while consumers want more, not every source has ended, and at least one
        // input exists; a graph with no sinks is only drained.
        while ((pullGraphOutput()) && (0 >= (state & FLAG_OUTPUT_EOS)) && (0 < sinkPorts.length)) {
            // Stops when an input could not supply a sample; a later onInput or onSink event
            // resumes the loop.
            if (!produceSinkSamples()) {
                break;
            }
        }
    }

    @Override
    protected void onStart()
    {
      postProcess(0);
    }

    @Override
    protected void onStop()
    {
    }

    @Override
    protected void onSink(int sinkPort)
        throws Throwable
    {
      // Marked first so that a failing produce on this port during the pass writes end of stream
      // through finishSink.
      sinkPorts[sinkPort].flags |= FLAG_INPUT_EOS;
      processGraph(sinkPort);
    }

    @Override
    protected void onInput(int sinkPort)
        throws Throwable
    {
      // New upstream data is offered to the graph before the usual drain-and-feed loop runs.
      produceSinkSamples();
      processGraph(0);
    }

    public void initPorts()
    {
        // The port arrays are sized from counts read after configure; until this runs both arrays
        // are null.
        graph.configure();

        {
            final int count = graph.getSinkCount();
            sinkPorts = new SinkPortAdapter[count];
            for (int i = 0; i < count; ++i) {
                sinkPorts[i] = new SinkPortAdapter(i);
            }
        }

        {
            final int count = graph.getSourceCount();
            sourcePorts = new SourcePortAdapter[count];
            for (int i = 0; i < count; ++i) {
                sourcePorts[i] = new SourcePortAdapter(i);
            }
        }
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port)
    {
        sinkPorts[index].producerPort = (TypedProducerPort<MediaSample<ByteBuffer>>)port;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort port)
    {
        sourcePorts[index].consumerPort = (TypedConsumerPort<MediaSample<ByteBuffer>>)port;
    }

    @Override
    public SimplePullPort getSinkPort(int index)
    {
        return sinkPorts[index];
    }

    @Override
    public SimplePushPort getSourcePort(int index)
    {
        return sourcePorts[index];
    }

    public void configureInput(int index, MediaFormat audioFormat, int bufferSize)
    {
        // Each graph input gets one allowed rate, format, layout and channel count from the
        // MediaFormat; 44100 Hz stereo gives {44100}, {2} and the layout AVSupport derives for 2
        // channels.
        int[] sampleRates = {audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)};
        int[] sampleFormats = {AVSupport.toSampleFormat(MediaFormatSupport.getPcmEncoding(audioFormat))};
        int[] channels = {audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)};
        long[] channelLayouts = {AVSupport.toChannelLayout(channels[0])};

        graph.setAudioBufferSink(index, sampleRates, sampleFormats, channelLayouts, channels);

        // A non-positive bufferSize leaves the frame size unset.
        if(bufferSize > 0) {
            graph.setBufferSinkFrameSize(index, bufferSize);
        }
    }

    private boolean finishSink(int index, SinkPortAdapter port)
    {
        boolean rv = false;
        // True for any port at end of input, whether end of stream is written now or was written
        // earlier.
        if ((port.flags & FLAG_INPUT_EOS) > 0) {
            rv = true;
            if (0 >= (port.flags & FLAG_INPUT_EOS_WRITTEN)) {
                Log.debugFormatted(tag,
                        "Node(%d, %s): sink port %d eos", host.getNodeId(), host.getNodeName(), index
                );

                graph.writeEndOfStream(index);

                port.flags |= FLAG_INPUT_EOS_WRITTEN;
            }
        }

        return rv;
    }


    private void markSourceDone(int index, SourcePortAdapter port)
    {
        port.flags |= FLAG_OUTPUT_EOS;

        // Each ended source index is reported to the host as it ends, before the others are
        // checked.
        host.setIntValue(index);

        for(SourcePortAdapter p : sourcePorts) {
            if ((p.flags & FLAG_OUTPUT_EOS) == 0) {
                return;
            }
        }

        // all sources have delivered their EOS
        state |= FLAG_OUTPUT_EOS;
    }

    private int writeSampleToGraph(int index, MediaSample<ByteBuffer> sample)
    {
        Log.verboseFormatted(tag,
            "Node(%d, %s): writeAudio index=%d",
            host.getNodeId(), host.getNodeName(), index);

        return graph.writeAudio(index, sample.data, sample.timestamp);
    }
}
