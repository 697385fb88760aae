/*
 * Connects the host's abstract hooks to a MediaNode. Each lifecycle step returns the node's own
 * status code, host node messages become onNodeMessage calls, and EOS and flush become
 * onHostMessage calls.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.mediafw.MediaNode;

import java.io.IOException;

class MediaNodeHostAdapter<N extends MediaNode> extends AbstractMediaNodeHost<N> {
    public MediaNodeHostAdapter(DefaultMediaPipeline pipeline, int id, String name) {
        super(pipeline, id, name);
    }

    @Override
    int sendCommand2(int cmd, int arg1, int arg2) {
        return get().sendCommand(cmd, arg1, arg2);
    }

    @Override
    protected int doRealize() throws Throwable {
        return get().realize();
    }

    @Override
    protected int doStop() throws Throwable {
        return get().stop();
    }

    @Override
    protected int doUnrealize() throws Throwable {
        return get().unrealize();
    }

    @Override
    protected int doStart() throws Throwable {
        return get().start();
    }

    @Override
    void deliverNodeMessage(int what, int value) {
        get().onNodeMessage(what, value);
    }

    @Override
    void closeNode() {
        // An IOException from close is logged rather than rethrown.
        try {
            get().close();
        }
        catch (IOException ex) {
            Log.errorFormatted("DefaultMediaNodeHost", "Node(%d, %s) close", ex, this.nodeId, this.nodeName);
        }
    }

    @Override
    void sendEos(int destinationPortId) {
        get().onHostMessage(1, destinationPortId);
    }

    @Override
    void flushNode() {
        get().onHostMessage(1, -1);
    }
}
