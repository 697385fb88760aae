/*
 * Default MediaNode with no ports and no-op lifecycle: realize, start, stop and unrealize all
 * return 0. sendCommand picks an int, float or int-pair hook by command code, and each hook
 * returns -2 unless a subclass overrides it. Host messages with code 1 go to the abstract
 * handleHostMessage, and linking any port index throws IndexOutOfBoundsException.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.io.IOException;

public abstract class AbstractMediaNode implements MediaNode
{
    protected final MediaNodeHost host;

    public AbstractMediaNode(MediaNodeHost host) {
        this.host = host;
    }

    @Override
    public int realize() throws Throwable{
        // empty implementation

        return 0;
    }

    @Override
    public int start() throws Throwable {
        return 0;
    }

    @Override
    public int stop() throws Throwable {
        return 0;
    }

    @Override
    public int unrealize()  throws Throwable{
        return 0;
    }

    @Override
    public int sendCommand(int what, int arg1, int arg2) {
        return dispatchCommand(what, arg1, arg2);
    }

    protected final int dispatchCommand(int result, int arg1, int arg2)
    {
        switch (result) {
            case 1:
                return handleIntPairCommand(arg1, arg2);
            case 2:
                return handleIntCommand(arg1);
            case 3:
                // A float command arrives as raw bits in arg1, so the sender packs it with
                // Float.floatToIntBits; 1.0f travels as 0x3F800000.
                return handleFloatCommand(Float.intBitsToFloat(arg1));
            default:
                return -2; // NOT SUPPORTED
        }
    }

    protected int handleIntCommand(int command) {
        return -2;
    }

    protected int handleFloatCommand(float command) {
        return -2;
    }

    protected int handleIntPairCommand(int a, int b) {
        return -2;
    }

    /**
     * Receive message from the host.
     */
    @Override
    public final void onHostMessage(int what, int arg1)
    {
        // Only code 1 is forwarded; all other host messages are dropped.
        switch (what) {
            case 1:
            handleHostMessage(arg1);
            break;
        }
    }

    protected abstract void handleHostMessage(int arg1);

    /**
     * Receive message from another node.
     */
    @Override
    public void onNodeMessage(int what, int arg1) {
        // empty implementation
    }

    /**
     * Get an output port.
     */
    @Override
    public ProducerPort getSourcePort(int index) {
        return null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return null;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort source) {
        // With no sink ports, every link index is rejected; subclasses that have ports override
        // this.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort target) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void close() throws IOException {
    }

}
