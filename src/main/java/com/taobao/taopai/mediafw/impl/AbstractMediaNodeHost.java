/*
 * Hosts one media node in a pipeline and drives it through the LOADED, IDLE and EXECUTING states
 * while relaying its messages, progress and end-of-stream signals. updateState records a target
 * and settleState applies one transition step at a time. Each step calls a doRealize, doStart,
 * doStop or doUnrealize hook, whose result 0 means done, 1 means in progress and any other value
 * means failure. A step left in progress is finished later by the node calling setState, which
 * also releases end of stream held for this node. Start and unrealize check the states of peers
 * reached through links, and EOS flags set on a link by one host are read by the host at its other
 * end.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.function.Supplier;

import java.util.ArrayList;

abstract class AbstractMediaNodeHost<N> extends MediaNodeHost implements Supplier<N>, Handler.Callback {
    /**
     * The hosted node returned by get() and assigned by setNode; MediaNodeHostAdapter forwards its
     * hooks to it.
     */
    private N node;

    /**
     * Links that touch this host at either end; every search below first tests which end this host
     * is.
     */
    final ArrayList<PortLink> links = new ArrayList<>();

    final String nodeName;

    private final DefaultMediaPipeline pipeline;

    /**
     * Last settled state or the state the node reported through setState; a transitional value
     * such as LOADED_TO_IDLE means a step returned 1 and is waiting for setState.
     */
    private MediaNode.State state = MediaNode.State.LOADED;

    final int nodeId;

    /* State that updateState() moves the node toward, one transition step at a time. */
    private MediaNode.State targetState = MediaNode.State.LOADED;

    /* EOS flags for outputs that have no link attached. */
    private int eosFlags;

    public AbstractMediaNodeHost(DefaultMediaPipeline pipeline, int nodeId, String nodeName) {
        this.pipeline = pipeline;
        this.nodeId = nodeId;
        this.nodeName = nodeName;
    }

    @Override
    public void checkThread() throws CalledFromWrongThreadException {
        ThreadCompat.assertThread(pipeline.getThread2());
    }

    @Override
    public int getNodeId() {
        return nodeId;
    }

    @Override
    public String getNodeName() {
        return nodeName != null ? nodeName : "?";
    }

    @Override
    public void reportError(Throwable error, int errorType) {
        // The error is posted through the pipeline with this host as token rather than reported
        // inline, unlike notifyEvent below.
        pipeline.postRunnable(() -> pipeline.reportError(this, error, errorType), this);
    }

    @Override
    public void notifyEvent(int event) {
        pipeline.onNodeStateChanged(this, event);
    }

    @Override
    public final N get() {
        return this.node;
    }

    @Override
    public void post(Runnable r) {
        pipeline.postRunnable(r, this);
    }

    MediaNode.State getState() {
        return this.state;
    }

    abstract int sendCommand2(int command, int arg1, int arg2);

    abstract void deliverNodeMessage(int stateCode, int resultCode);

    abstract int doUnrealize() throws Throwable;

    abstract int doRealize() throws Throwable;

    abstract int doStart() throws Throwable;

    abstract int doStop() throws Throwable;

    abstract void flushNode();

    abstract void sendEos(int destinationPortId);

    abstract void closeNode();

    @Override
    public boolean handleMessage(Message msg) {
        // 0: node message, 1: progress, 2: end of stream on an output port
        int what = msg.what;

        switch (what) {
        case 2:
            handleEos(msg.arg1);
            break;
        case 1:
            // The progress value travels as raw float bits in arg1, as packed by setFloatValue;
            // for example 0.5f arrives as 0x3F000000 and is restored here.
            pipeline.notifyNodeProgress(this, Float.intBitsToFloat(msg.arg1));
            break;
        case 0:
            deliverNodeMessage(msg.arg1, msg.arg2);
            break;
        }

        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }

    /**
     * The output port number is matched against sourcePort on links where this host is the source.
     * On a link, flag 1 records that EOS was signalled, so a repeated EOS for that port is
     * dropped, and sendEosToLink on the destination decides whether to deliver it now. Without a
     * link, a single bit in eosFlags covers every unlinked port, so only the first such EOS
     * reaches notifyNodeComplete.
     */
    private void handleEos(int destinationPortId) {
        final PortLink link = findLink(destinationPortId);

        if (null != link) {
            if (link.hasFlag(1)) {
                return;
            }

            link.setFlag(1);

            final AbstractMediaNodeHost<?> otherNode = link.destination;

            Log.debugFormatted("MediaFW", "Node(%d, %s) Port %d: EOS -> Node(%d, %s) Port %d", getNodeId(), getNodeName(), destinationPortId, otherNode
                    .getNodeId(), otherNode.getNodeName(), link.destPort);

            otherNode.sendEosToLink(link);
        }
        else {
            if (hasEosFlag(1)) {
                return;
            }

            setEosFlag(1);

            Log.debugFormatted("MediaFW", "Node(%d, %s): EOS", getNodeId(), getNodeName());

            pipeline.notifyNodeComplete(this, destinationPortId);
        }
    }

    boolean isLoaded() {
        return MediaNode.State.LOADED == state;
    }

    boolean isExecuting() {
        return MediaNode.State.EXECUTING == state;
    }

    /**
     * Returns false as soon as any link names this host as its destination, and true for an empty
     * link list.
     */
    boolean hasNoOutputLinks() {
        boolean hasNoOutputLinks = true;
        for (final PortLink link : links) {
            if (link.isDestination(this)) {
                hasNoOutputLinks = false;
                break;
            }
        }
        return hasNoOutputLinks;
    }

    /**
     * Runs on the destination host. If that host is not executing yet, flag 2 stays clear and
     * sendPendingEos delivers the EOS once it reaches EXECUTING. Flag 2 marks delivery, so each
     * link's EOS reaches the node at most once.
     */
    private void sendEosToLink(PortLink link) {
        if (isExecuting()) {
            link.setFlag(2);
            sendEos(link.destPort);
        }
    }

    private void setEosFlag(int flag) {
        eosFlags |= flag;
    }

    private boolean hasEosFlag(int flag) {
        return 0 < (eosFlags & flag);
    }

    private PortLink findLink(int destPort) {
        for (final PortLink link : this.links) {
            if (link.isSource(this) && (destPort == link.sourcePort)) {
                return link;
            }
        }

        return null;
    }

    /**
     * Maps the hook status to a state. 0 gives IDLE. 1 gives LOADED_TO_IDLE, where settling stops
     * because transition returns transitional states unchanged. Any other value gives LOADED,
     * which equals the input, so settling stops with the node unchanged.
     */
    private MediaNode.State realizeStep() throws Throwable {
        final int status = doRealize();

        switch (status) {
        case 0:
            return MediaNode.State.IDLE;

        case 1:
            Log.debugFormatted("MediaFW", "Node(%d, %s) realize: in progress %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.LOADED_TO_IDLE;

        default:
            Log.errorFormatted("MediaFW", "Node(%d, %s) realize: error %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.LOADED;
        }
    }

    /**
     * Stays IDLE while any linked peer is executing or moving into or out of EXECUTING, so a node
     * is not unloaded beside a running neighbour. Because IDLE equals the input state, settleState
     * stops here and a later updateState call can try again.
     */
    private MediaNode.State unrealizeStep() throws Throwable {

        final AbstractMediaNodeHost<?> blocker = findExecutingPeer();
        if (null != blocker) {
            Log.debugFormatted("MediaFW", "Node(%d, %s) unrealize: blocked by Node(%d, %s) state=%s", this.nodeId, this.nodeName, blocker.nodeId, blocker.nodeName, blocker.state);
            return MediaNode.State.IDLE;
        }

        final int status = doUnrealize();

        switch (status) {
        case 0:
            return MediaNode.State.LOADED;

        case 1:
            Log.debugFormatted("MediaFW", "Node(%d, %s) unrealize: in progress %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.IDLE_TO_LOADED;

        default:
            Log.errorFormatted("MediaFW", "Node(%d, %s) unrealize: error %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.LOADED;
        }
    }

    /**
     * Serves both IDLE and LOADED targets. For LOADED, the next loop iteration continues from IDLE
     * with unrealizeStep. A failed stop still yields IDLE, so it counts as stopped.
     */
    private MediaNode.State stopStep() throws Throwable {
        final int status = doStop();

        switch (status) {
        case 0:
            return MediaNode.State.IDLE;
        case 1:
            Log.debugFormatted("MediaFW", "Node(%d, %s) stop: in progress %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.EXECUTING_TO_IDLE;
        default:
            Log.errorFormatted("MediaFW", "Node(%d, %s) stop: error %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.IDLE;
        }
    }

    /**
     * Blocked while any linked peer is LOADED or moving between LOADED and IDLE. On immediate
     * success, EOS already held for this node is sent before EXECUTING is reported. On 1, the same
     * happens later in setState.
     */
    private MediaNode.State startStep() throws Throwable {
        final AbstractMediaNodeHost<?> blocker = findLoadedPeer();
        if (null != blocker) {
            Log.debugFormatted("MediaFW", "Node(%d, %s) start: blocked by Node(%d, %s) state=%s", this.nodeId, this.nodeName, blocker.nodeId, blocker.nodeName, blocker.state);
            return MediaNode.State.IDLE;
        }

        final int status = doStart();

        switch (status) {
        case 0:
            sendPendingEos();
            return MediaNode.State.EXECUTING;
        case 1:
            Log.debugFormatted("MediaFW", "Node(%d, %s) start: in progress %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.IDLE_TO_EXECUTING;
        default:
            Log.errorFormatted("MediaFW", "Node(%d, %s) start: error %d", getNodeId(), getNodeName(), status);
            return MediaNode.State.IDLE;
        }
    }

    /**
     * Returns the first peer at the other end of a link that has not settled in IDLE or beyond.
     */
    private AbstractMediaNodeHost<?> findLoadedPeer() {
        for (final PortLink link : this.links) {
            final AbstractMediaNodeHost<?> peer = link.getOpposite(this);

            switch (peer.state) {
            case LOADED_TO_IDLE:
            case IDLE_TO_LOADED:
            case LOADED:
                return peer;
            }
        }

        return null;
    }

    private AbstractMediaNodeHost<?> findExecutingPeer() {
        for (final PortLink link : this.links) {
            final AbstractMediaNodeHost<?> peer = link.getOpposite(this);

            switch (peer.state) {
            case EXECUTING_TO_IDLE:
            case IDLE_TO_EXECUTING:
            case EXECUTING:
                return peer;
            }
        }

        return null;
    }

    /**
     * Only links ending at this host that carry flag 1 (EOS signalled by the source) and lack flag
     * 2 (not yet delivered) are sent. Flag 2 is set first, so a repeated call skips them.
     */
    private void sendPendingEos() {
        for (final PortLink link : this.links) {
            if (!link.isDestination(this)) {
                continue;
            }

            if (!link.hasFlag(1)) {
                continue;
            }

            if (link.hasFlag(2)) {
                continue;
            }

            Log.infoFormatted("MediaFW", "Node(%d, %s): sending pending EOS to port %d", getNodeId(), getNodeName(), link.destPort);

            link.setFlag(2);
            sendEos(link.destPort);
        }
    }

    /**
     * Repeats transition until it returns the state it was given. Example: from LOADED toward
     * EXECUTING, realizeStep returns IDLE, startStep returns EXECUTING, and transition(EXECUTING,
     * EXECUTING) returns EXECUTING, ending the loop. If realize returns 1, the loop ends at
     * LOADED_TO_IDLE instead.
     */
    private MediaNode.State settleState() throws Throwable {
        MediaNode.State state;
        MediaNode.State nextState = this.state;

        do {
            state = nextState;
            nextState = transition(state, this.targetState);
        } while (nextState != state);

        return state;
    }

    /**
     * Performs one step from a settled state; transitional states fall to the default and come
     * back unchanged. From a settled state, a target other than LOADED, IDLE or EXECUTING throws
     * IllegalArgumentException.
     */
    private MediaNode.State transition(MediaNode.State state, MediaNode.State targetesState) throws Throwable {
        switch (state) {
        case LOADED:
            switch (targetesState) {
            case EXECUTING:
            case IDLE:
                return realizeStep();
            case LOADED:
                // no operation
                break;
            default:
                throw new IllegalArgumentException("invalid target state: " + targetesState);
            }
            break;
        case IDLE:
            switch (targetesState) {
            case EXECUTING:
                return startStep();
            case LOADED:
                return unrealizeStep();
            case IDLE:
                // no operation
                break;
            default:
                throw new IllegalArgumentException("invalid target state: " + targetesState);
            }
            break;
        case EXECUTING:
            switch (targetesState) {
            case LOADED:
            case IDLE:
                return stopStep();
            case EXECUTING:
                // no operation
                break;
            default:
                throw new IllegalArgumentException("invalid target state: " + targetesState);
            }
            break;
        default:
            break;
        }

        return state;
    }

    public void addLink(PortLink link) {
        this.links.add(link);
    }

    /* Update target state and step the node until its state is settled,
       returns whether the current state changed.
     */
    public boolean updateState(MediaNode.State newTargetState) throws Throwable {
        // If a hook throws, the exception propagates with targetState already changed and state
        // left at its old value, because state is assigned only after settling.
        this.targetState = newTargetState;

        final MediaNode.State oldState = this.state;
        this.state = settleState();

        return (oldState != this.state);
    }

    void setNode(N node) {
        this.node = node;
    }

    @Override
    public void setState(MediaNode.State newState) {
        // Repeating the current state is ignored, so onNodeReady and sendPendingEos run only on an
        // actual change.
        if (this.state == newState) {
            return;
        }

        this.state = newState;

        Log.debugFormatted("MediaFW", "Node(%d, %s) StateChanged %s", this.getNodeId(), this.getNodeName(), newState);

        pipeline.onNodeReady(this);

        if (isExecuting()) {
            sendPendingEos();
        }
    }

    @Override
    public void setPriority(int value) {
        pipeline.onNodeEvent(this, value);
    }

    @Override
    public void setIntValue(int value) {
        // Posted with code 2, which handleMessage treats as end of stream on the output port given
        // by value.
        pipeline.postMessage(2, value, 0, this);
    }

    @Override
    public void setIntPair(int arg1, int arg2) {
        // Posted with code 0, which handleMessage passes to deliverNodeMessage.
        pipeline.postMessage(0, arg1, arg2, this);
    }

    @Override
    public void setFloatValue(float value) {
        // Posted with code 1 and the float packed as int bits, matching the decoding in
        // handleMessage.
        pipeline.postMessage(1, Float.floatToIntBits(value), 0, this);
    }
}
