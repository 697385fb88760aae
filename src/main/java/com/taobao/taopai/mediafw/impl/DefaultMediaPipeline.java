/*
 * Hosts a graph of media nodes on one Looper thread and drives them through a pipeline state
 * machine of STOPPED, STARTING, STARTED and STOPPING. addNode and connect build the graph, and
 * start and stop set a target state and then call advanceState. advanceState runs dispatchState
 * one call at a time, guarded by the dispatching flag, and that walks every node toward EXECUTING
 * or LOADED. Node callbacks such as onNodeStateChanged, onNodeReady and onNodeEvent call
 * advanceState again, so one node's change can move the whole pipeline. Errors go through
 * reportError to the pipeline client and the tracker, and handleMessage forwards posted messages
 * to the Handler.Callback carried in their obj.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeFactory;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.function.Supplier;

import java.util.ArrayList;

public class DefaultMediaPipeline implements
        MediaPipeline,
        MediaGraph,
        Handler.Callback {
    /**
     * Hosts in insertion order; every walk over them uses this order, and a lookup by id returns
     * the first host with that id if ids repeat.
     */
    private final ArrayList<AbstractMediaNodeHost<?>> nodes = new ArrayList<>();

    /**
     * Bound to the constructor's Looper with this object as callback; its thread is the one
     * checked by ThreadCompat.assertThread and the one where posted runnables and messages run.
     */
    private final Handler handler;

    private MediaPipelineClient pipelineClient;

    private MediaGraphClient graphClient;

    private final Tracker tracker;

    /**
     * current state of the pipeline
     */
    private PipelineState state = PipelineState.STOPPED;

    /**
     * reentrancy detector; also prevents error feedback loop
     */
    private boolean dispatching;

    /**
     * the pipeline is closed by user; close the loaded nodes to free resources
     */
    private boolean closed;

    /**
     * Set by reportError and not reset anywhere in this class, so once an error is recorded
     * advanceState refuses to dispatch while the state is STARTING.
     */
    private MediaPipelineException error;

    public DefaultMediaPipeline(Looper looper) {
        this.handler = new Handler(looper, this);
        this.tracker = TrackerFactory.create();
    }

    public void setPipelineClient(MediaPipelineClient pipelineClient) {
        this.pipelineClient = pipelineClient;
    }

    @Override
    public <N extends MediaNode> Supplier<N> addNode(int nodeId, String nodeName, MediaNodeFactory<N> nodeFactory) throws Throwable {
        ThreadCompat.assertThread(handler);

        MediaNodeHostAdapter<N> host = new MediaNodeHostAdapter<>(this, nodeId, nodeName);
        host.setNode(nodeFactory.newMediaNode(host));
        nodes.add(host);

        switch (state) {
            case STARTED:
                // A node added to a running pipeline is not executing yet, so the pipeline drops
                // back to STARTING; setState only logs here and does not notify the client.
                setState(PipelineState.STARTING);
                break;
        }

        return host;
    }

    /**
     * The reported state is not inspected; the pipeline recomputes its progress from all nodes.
     */
    void onNodeStateChanged(AbstractMediaNodeHost<?> host, int state) {
        ThreadCompat.assertThread(handler);

        // state change may have cascading effects
        advanceState();
    }

    /**
     * closes the nodes that are still loaded.
     */
    private void releaseNodesOnError() {
        for (AbstractMediaNodeHost<?> host : nodes) {
            if (host.isLoaded()) {
                host.closeNode();
            }
        }
    }

    @Override
    public void close() {
        ThreadCompat.assertThread(handler);

        closed = true;

        // close the nodes
        for (AbstractMediaNodeHost<?> host : nodes) {
            try {
                host.updateState(MediaNode.State.LOADED);
            } catch (Throwable ex) {
                // ignore
            }
        }

        releaseNodesOnError();
    }

    @Override
    public void connect(Supplier<?> sourceHost, int sourceIndex, Supplier<?> sinkHost, int sinkindex) {
        @SuppressWarnings("unchecked")
        final MediaNodeHostAdapter<?> sourceNodeHost = (MediaNodeHostAdapter<?>) sourceHost;

        @SuppressWarnings("unchecked")
        final MediaNodeHostAdapter<?> destinationNodeHost = (MediaNodeHostAdapter<?>) sinkHost;

        final ProducerPort sourcePort = sourceNodeHost.get().getSourcePort(sourceIndex);
        final ConsumerPort sinkPort = destinationNodeHost.get().getSinkPort(sinkindex);

        sourceNodeHost.get().setSourcePortLink(sourceIndex, sinkPort);
        destinationNodeHost.get().setSinkPortLink(sinkindex, sourcePort);

        final PortLink link = new PortLink(sourceNodeHost, sourceIndex, destinationNodeHost, sinkindex);
        sourceNodeHost.addLink(link);
        destinationNodeHost.addLink(link);
    }

    @Override
    public <N extends MediaNode> Supplier<N> findNode(int nodeId) {
        @SuppressWarnings("unchecked")
        final Supplier<N> res = (Supplier<N>) findNodeById(nodeId);
        return res;
    }

    @Override
    public int getNodeID(Supplier<?> nodeSupplier) {
        return ((AbstractMediaNodeHost<?>) nodeSupplier).getNodeId();
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof Handler.Callback) {
            return ((Handler.Callback) obj).handleMessage(msg);
        }
        return false;
    }

    @Override
    public <N extends MediaNode> boolean isSourceConnected(Supplier<N> sourceHost, int sourcePortIndex) {
        @SuppressWarnings("unchecked")
        final MediaNodeHostAdapter<?> nodeHost = (MediaNodeHostAdapter<?>) sourceHost;
        for (PortLink link : nodeHost.links) {
            if (link.isSource(nodeHost)) {
                if (link.sourcePort == sourcePortIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isStopped() {
        return PipelineState.STOPPED == state;
    }

    /**
     * @return -3 if the node is not found, otherwise the node's result
     */
    @Override
    public int sendCommand(int nodeId, int what, int arg1, int arg2) {
        final AbstractMediaNodeHost<?> item = findNodeById(nodeId);
        if (null == item) {
            Log.warnFormatted("MediaPipeline", "node not found: %d", nodeId);
            return -3;
        }

        return item.sendCommand2(what, arg1, arg2);
    }

    @Override
    public void start() {
        ThreadCompat.assertThread(handler);

        state = PipelineState.STARTING;
        advanceState();
    }

    @Override
    public void stop() {
        ThreadCompat.assertThread(handler);

        if (PipelineState.STOPPED == state) {
            return;
        }

        state = PipelineState.STOPPING;
        advanceState();
    }

    public void setGraphClient(MediaGraphClient graphClient) {
        this.graphClient = graphClient;
    }

    private AbstractMediaNodeHost<?> findNodeById(int nodeId) {
        ThreadCompat.assertThread(handler);

        for (AbstractMediaNodeHost<?> item : nodes) {
            if (nodeId == item.nodeId) {
                return item;
            }
        }
        return null;
    }

    /**
     * This operation must be called from the pipeline's handler thread.
     */
    public void flushPendingNodes() {
        ThreadCompat.assertThread(handler);

        // Only source nodes, those with no input links, are flushed.
        for (AbstractMediaNodeHost<?> item : nodes) {
            // Flushes each host for which hasNoOutputLinks returns true.
            if (item.hasNoOutputLinks()) {
                item.flushNode();
            }
        }
    }

    /**
     * MediaNodeState.EXECUTING_TO_IDLE
     */
    private boolean transitionNodesToIdle() throws Throwable {
        boolean idle = true;
        for (AbstractMediaNodeHost<?> host : nodes) {
            final MediaNode.State state = host.getState();
            switch (state) {
                case EXECUTING_TO_IDLE:
                case IDLE_TO_EXECUTING:
                case EXECUTING:
                    host.updateState(MediaNode.State.IDLE);
                    idle = false;
                    break;
                case LOADED:
                case IDLE_TO_LOADED:
                case LOADED_TO_IDLE:
                    host.updateState(MediaNode.State.LOADED);
                    break;
                case IDLE:
                    host.updateState(MediaNode.State.IDLE);
                    break;
                default:
                    Log.errorFormatted("MediaPipeline", "unexpected node state in EXECUTING_TO_IDLE: (%d, %s) %s",
                            host.getNodeId(),
                            host.getNodeName(),
                            state);
                    break;
            }
        }
        return idle;
    }

    /**
     * MediaNodeState.IDLE_TO_LOADED
     */
    private boolean transitionNodesToLoaded() throws Throwable {
        boolean loaded = true;
        for (AbstractMediaNodeHost<?> host : nodes) {
            final MediaNode.State state = host.getState();
            switch (state) {
                case LOADED:
                    break;
                case IDLE_TO_LOADED:
                case LOADED_TO_IDLE:
                case IDLE:
                    loaded = false;
                    host.updateState(MediaNode.State.LOADED);
                    break;
                default:
                    Log.errorFormatted("MediaPipeline", "unexpected node state in IDLE_TO_LOADED: (%d, %s) %s",
                            host.getNodeId(),
                            host.getNodeName(),
                            state);
                    break;
            }
        }
        return loaded;
    }

    /**
     * MediaNodeState.IDLE_TO_EXECUTING
     */
    private void executeNodes() {
        while (true) {
            int num = 0;
            for (AbstractMediaNodeHost<?> host : nodes) {
                try {
                    final boolean execute = host.updateState(MediaNode.State.EXECUTING);
                    if (execute) {
                        ++num;
                    }
                } catch (Throwable ex) {
                    reportError(host, ex, 257);
                }
            }

            if (0 == num) {
                break;
            }

            try {
                graphClient.mutate(this, this);
            } catch (Throwable ex) {
                reportError(null, ex, 1);
                break;
            }
        }

        if (allNodesPrepared()) {
            setState(PipelineState.STARTED);
        }
    }

    /**
     * MediaNodeState.EXECUTING_TO_IDLE
     */
    private void finishStop() throws Throwable {
        if (transitionNodesToIdle()) {
            if (transitionNodesToLoaded()) {
                // safe to change state to STOPPED.
                setState(PipelineState.STOPPED);

                if (closed) {
                    // releasing native resources
                    releaseNodesOnError();
                }
            }
        }
    }

    private void dispatchState() throws Throwable {
        // The graph client may change the graph before nodes are executed, and it keeps doing so
        // on every dispatch while STARTED.
        switch (state) {
            case STARTED:
            case STARTING:
                graphClient.mutate(this, this);
                break;
        }

        switch (state) {
            case STARTING:
                executeNodes();
                break;
            case STOPPING:
                finishStop();
                break;
        }
    }

    private boolean hasError() {
        return null != error;
    }

    private boolean allNodesPrepared() {
        for (AbstractMediaNodeHost<?> host : nodes) {
            if (!host.isExecuting()) {
                return false;
            }
        }
        return true;
    }

    private void advanceState() {
        // A nested call from inside a dispatch, for example a node callback raised while updating
        // state, is dropped. The outer dispatch is what carries the pipeline forward.
        if (dispatching) {
            return;
        }

        // Without this check, every node callback after a failed start would retry the start and
        // could report the same error again.
        if (PipelineState.STARTING == state) {
            // failed to start the pipeline
            if (hasError()) {
                return;
            }
        }

        dispatching = true;

        // Any Throwable from dispatching is reported with code 0 and not rethrown to the node
        // callback that triggered it.
        try {
            dispatchState();
        } catch (Throwable ex) {
            reportError(null, ex, 0);
        } finally {
            // Reset in finally so that an exception cannot leave the pipeline stuck in
            // dispatching.
            dispatching = false;
        }
    }

    private void dumpGraph() {
        Log.verbose("MediaPipeline", "MediaGraph:");
        for (AbstractMediaNodeHost<?> host : nodes) {
            for (PortLink link : host.links) {
                if (link.isSource(host)) {
                    final AbstractMediaNodeHost<?> destination = link.destination;

                    Log.verboseFormatted("MediaPipeline", "  Node(%d, %s) Port %d -> Node(%d, %s) Port %d",
                            host.getNodeId(),
                            host.getNodeName(),
                            link.sourcePort,
                            destination.getNodeId(),
                            destination.getNodeName(),
                            link.destPort);
                }
            }
        }
    }

    /**
     * Setting the current state again is a no-op. The client is notified only on STARTED, STOPPED
     * and DEAD, and each change dumps the graph to the verbose log.
     */
    private void setState(PipelineState state) {
        if (this.state == state) {
            return;
        }

        Log.debugFormatted("MediaPipeline", "state change: %s -> %s", this.state, state);

        this.state = state;
        dumpGraph();

        switch (this.state) {
            case STARTED:
            case STOPPED:
            case DEAD: {
                if (null != pipelineClient) {
                    pipelineClient.onStateTransition(this);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * A null host records node id -1 and an empty name; the code is stored in error.source. For
     * example, code 1 with no host logs "Node(-1, ) onError source=0x1". The pipeline state is not
     * changed here.
     */
    void reportError(AbstractMediaNodeHost<?> host, Throwable source, int code) {
        ThreadCompat.assertThread(handler);

        error = new MediaPipelineException(source);
        error.nodeId = null != host ? host.getNodeId() : -1;
        error.nodeName = null != host ? host.getNodeName() : "";
        error.source = code;

        final String message = String.format("Node(%d, %s) onError source=0x%x", error.nodeId, error.nodeName, code);
        Log.error("MediaPipeline", message, source);

        if (null != pipelineClient) {
            pipelineClient.onError(this, error);
        }

        tracker.reportError(0, source, message, null);
    }

    void notifyNodeComplete(AbstractMediaNodeHost<?> host, int reason) {
        ThreadCompat.assertThread(handler);
        if (null != pipelineClient) {
            pipelineClient.onNodeComplete(this, host, reason);
        }
    }

    void notifyNodeProgress(AbstractMediaNodeHost<?> mediaNode, float progress) {
        ThreadCompat.assertThread(handler);
        if (null != pipelineClient) {
            pipelineClient.onNodeProgress(this, mediaNode, progress);
        }
    }

    void onNodeReady(AbstractMediaNodeHost<?> host) {
        ThreadCompat.assertThread(handler);
        // state change may have cascading effects
        advanceState();
    }

    void onNodeEvent(AbstractMediaNodeHost<?> host, int arg1) {
        ThreadCompat.assertThread(handler);
        if (dispatching) {
            return;
        }

        // state change may have cascading effects
        advanceState();
    }

    void postRunnable(Runnable runnable, Object token) {
        // Runs the runnable on this pipeline's handler, using token to identify it.
        ThreadCompat.postAtTime(handler, runnable, token);
    }

    /**
     * The callback rides in msg.obj, and handleMessage forwards the message to it on the handler
     * thread.
     */
    void postMessage(int what, int arg1, int arg2, Handler.Callback callback) {
        handler.obtainMessage(what, arg1, arg2, callback).sendToTarget();
    }

    Thread getThread2() {
        // Returns the thread that the pipeline's thread assertions expect.
        return handler.getLooper().getThread();
    }

    enum PipelineState {
        STOPPED,
        STARTING,
        STARTED,
        STOPPING,
        DEAD;
    }

}
