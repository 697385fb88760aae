/*
 * Runs a media node's lifecycle and data callbacks from handler messages. realize, start and stop
 * only post a command and return 1, meaning in progress. handleMessage later runs the matching on*
 * hook and reports the outcome with host.setIntPair, which onNodeMessage turns into host.setState.
 * Each hook run from handleMessage is wrapped, so a Throwable goes to host.reportError with a
 * step-specific error code. A private state field, separate from the host's, gates the callbacks
 * that run only while executing.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

/**
 * Media node whose lifecycle steps and callbacks run from handler messages.
 */
abstract class MessageDrivenMediaNode extends AbstractMediaNode implements Handler.Callback {
    /**
     * Node-side state: LOADED until onCreate succeeds, IDLE after a create or a stop, and
     * EXECUTING only after onStart succeeds.
     */
    private MediaNode.State state = MediaNode.State.LOADED;

    public MessageDrivenMediaNode(MediaNodeHost host) {
        super(host);
    }

    /**
     * called by {@link #realize()}; a negative result is returned without creating the node
     */
    protected int onRealize() throws Throwable {
        return 0;
    }

    protected void onCreate() throws Throwable {
    }

    /**
     * called by {@link #start()}; a negative result is returned without starting the node
     */
    protected int onPrepare() throws Throwable {
        return 0;
    }

    protected void onStart() throws Throwable {
    }

    protected void onStop() throws Throwable {
    }

    protected void onRelease() throws Throwable {
    }

    protected void onTimeout(int what) throws Throwable {
    }

    /**
     * called only while executing
     */
    protected void onInput(int portId) throws Throwable {
    }

    /**
     * called only while executing
     */
    protected void onExecute(int what, int whatl, Object whato) throws Throwable {
    }

    protected void onMessage(int what, int destinationPortId, Object value) throws Throwable {
    }

    /**
     * called only while executing
     */
    protected void onSink(int destinationPortId) throws Throwable {
    }

    protected void onCommand(int what, int whatl, Object whato) throws Throwable {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // the low 16 bits of what select the operation, the high bits carry a port or command id
        final int opcode = msg.what & 0xffff;
        // Example: postInputEvent(2) uses what = 9 + (2 << 16) = 131081, which gives opcode 9 and
        // opcodel 2. Opcodes 0, 3, 6 and 7 take their values from arg1 and arg2 instead.
        final int opcodel = (msg.what & ~0xffff) >> 16;

        switch (opcode) {

        case 1:
            doStart();
            break;

        case 2:
            doStop();
            break;

        case 4:
            doCreate();
            break;

        case 5:
            doRelease();
            break;

        case 9:
            processExecutingEvent(opcodel);
            break;

        case 8:
            processEnd(opcodel);
            break;

        case 0:
            processExecuting(msg.arg1, msg.arg2, msg.obj);
            break;

        case 10:
            // For commands from sendCommand, the command id comes from the high bits, and arg2 is
            // passed as the boxed Object value.
            dispatchMessage(opcodel, msg.arg1, msg.arg2);
            break;

        case 3:
            processTimeout(msg.arg1);
            break;

        case 6:
            dispatchMessage(msg.arg1, msg.arg2, msg.obj);
            break;

        case 7:
            dispatchDeferred(msg.arg1, msg.arg2, msg.obj);
            break;
        }

        // Returning true tells the Handler the message is fully handled.
        return true;
    }

    @Override
    public void onNodeMessage(int stateCode, int resultCode) {
        // The codes mirror the setIntPair calls below: 0 from doCreate, 1 from doStart, 2 from
        // doStop and 3 from doRelease.
        switch (stateCode) {
        case 0:
            onRealizeResult(resultCode);
            break;

        case 1:
            onStartResult(resultCode);
            break;

        case 2:
            notifyIdle();
            break;

        case 3:
            notifyLoaded();
            break;
        }
    }

    private void notifyIdle() {
        host.setState(MediaNode.State.IDLE);
    }

    private void notifyLoaded() {
        this.host.setState(MediaNode.State.LOADED);
    }

    /**
     * State returns to LOADED and the host is told even when onRelease throws.
     */
    private void doRelease() {
        try {
            onRelease();
        }
        catch (final Throwable throwable) {
            this.host.reportError(throwable, 260);
        }

        this.state = MediaNode.State.LOADED;
        host.setIntPair(3, 0);
    }

    /**
     * State becomes IDLE and the host is told even when onStop throws.
     */
    private void doStop() {
        try {
            onStop();
        }
        catch (final Throwable throwable) {
            this.host.reportError(throwable, 258);
        }

        this.state = MediaNode.State.IDLE;
        host.setIntPair(2, 0);
    }

    /**
     * State becomes IDLE only if onCreate completes. Otherwise -1 reaches onRealizeResult, which
     * puts the host back to LOADED.
     */
    private void doCreate() {
        int resultCode = 0;

        try {
            onCreate();
            this.state = MediaNode.State.IDLE;
        }
        catch (final Throwable throwable) {
            resultCode = -1;
            this.host.reportError(throwable, 259);
        }

        host.setIntPair(0, resultCode);
    }

    private void onStartResult(int resultCode) {
        final MediaNode.State state = resultCode == 0 ? MediaNode.State.EXECUTING : MediaNode.State.IDLE;
        this.host.setState(state);
    }

    /**
     * As in doCreate, EXECUTING is set only on success, and -1 makes onStartResult report IDLE.
     */
    private void doStart() {
        int resultCode = 0;

        try {
            onStart();
            this.state = MediaNode.State.EXECUTING;
        }
        catch (final Throwable throwable) {
            resultCode = -1;
            this.host.reportError(throwable, 257);
        }

        host.setIntPair(1, resultCode);
    }

    private void onRealizeResult(int resultCode) {
        final MediaNode.State state = resultCode == 0 ? MediaNode.State.IDLE : MediaNode.State.LOADED;
        this.host.setState(state);
    }

    /**
     * Work posted before start or after stop is dropped, not held for later.
     */
    private void processExecuting(int what, int whatl, Object whato) {
        if (MediaNode.State.EXECUTING != this.state) {
            return;
        }

        try {
            onExecute(what, whatl, whato);
        }
        catch (final Throwable ex) {
            this.host.reportError(ex, 261);
        }
    }

    private void processTimeout(int what) {
        try {
            onTimeout(what);
        }
        catch (final Throwable ex) {
            this.host.reportError(ex, 272);
        }
    }

    private void processExecutingEvent(int destinationPortId) {
        if (MediaNode.State.EXECUTING != this.state) {
            return;
        }

        try {
            onInput(destinationPortId);
        }
        catch (final Throwable ex) {
            this.host.reportError(ex, 265);
        }
    }

    private void processEnd(int destinationPortId) {
        if (MediaNode.State.EXECUTING != this.state) {
            return;
        }

        try {
            onSink(destinationPortId);
        }
        catch (final Throwable ex) {
            this.host.reportError(ex, 264);
        }
    }

    protected final void dispatchMessage(int what, int destinationPortId, Object value) {
        try {
            onMessage(what, destinationPortId, value);
        }
        catch (final Throwable ex) {
            this.host.reportError(ex, 262);
        }
    }

    protected final void dispatchDeferred(int what, int destinationPortId, Object value) {
        try {
            onCommand(what, destinationPortId, value);
        }
        catch (final Throwable ex) {
            this.host.reportError(ex, 263);
        }
    }

    @Override
    public int realize() throws Throwable {
        final int status = onRealize();

        if (status < 0) {
            return status;
        }

        postCommand(4);

        return 1;
    }

    @Override
    public final int start() throws Throwable {
        final int status = onPrepare();

        if (status < 0) {
            return status;
        }

        postCommand(1);

        return 1;
    }

    private void postCommand(int op) {
        postMessage(op, 0, 0, null);
    }

    protected final void postProcess(int destinationPortId) {
        // Opcode 0 carries the port id in arg1, which onExecute receives as its first argument.
        postMessage(0, destinationPortId, 0, null);
    }

    protected final void postInputEvent(int destinationPortId) {
        final int what = 9 + (destinationPortId << 16);
        enqueue(what);
    }

    protected void postFlush() {
        // Flush is a processing pass for port 0.
        postProcess(0);
    }

    protected final void postOutputEvent(int destinationPortId) {
        final int what = 8 + (destinationPortId << 16);
        enqueue(what);
    }

    /**
     * asynchronously stop the node
     *
     * @see #start()
     */
    @Override
    public final int stop() {
        // Always returns 1; the outcome arrives later as node message code 2.
        postCommand(2);
        return 1;
    }

    @Override
    public final int sendCommand(int cmd, int arg1, int arg2) {
        postMessage(10 + (cmd << 16), arg1, arg2, null);
        // Returns 0 whatever onMessage later does, since the command runs asynchronously.
        return 0;
    }

    @Override
    protected final void handleHostMessage(int token) {
        // The token reaches onTimeout as its argument.
        postMessage(3, token, 0, null);
    }

    abstract void postMessage(int what, int arg1, int arg2, Object obj);

    abstract void enqueue(int what);
}
