/*
 * Sends a MessageDrivenMediaNode's messages through a DefaultCommandQueue instead of a Handler,
 * with the node itself as the message target. Subclasses get the queue's GraphicsDevice through
 * the device field.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.util.ThreadCompat;

import java.io.IOException;

/**
 * Base class for nodes that run on a graphics command queue.
 */
public class AbstractGraphicsNode extends MessageDrivenMediaNode
{
    protected final DefaultCommandQueue commandQueue;

    protected final GraphicsDevice device;

    public AbstractGraphicsNode(MediaNodeHost host, DefaultCommandQueue commandQueue) {
        super(host);

        this.commandQueue = commandQueue;
        this.device = commandQueue.getDevice();
    }

    @Override
    final void postMessage(int what, int arg1, int arg2, Object object) {
        // The command queue carries only integer arguments, so a message with an object is
        // rejected.
        if (null != object) {
            throw new IllegalArgumentException("object message is not supported");
        }

        commandQueue.sendMessageWithArgs(what, arg1, arg2, this);
    }

    @Override
    public void close() throws IOException {
        // close only queues message code 5 for this node; any work happens later on the queue.
        commandQueue.sendMessage(5, this);
    }

    @Override
    void enqueue(int what) {
        // Requests are merged: if a message with this code is already pending, no second one is
        // sent.
        if (commandQueue.hasMessages(what)) {
            return;
        }

        commandQueue.sendMessage(what, this);
    }

    protected void doCreate()
    {
        // Subclasses that call this get a check that creation runs on the queue handler's thread.
        ThreadCompat.assertThread(commandQueue.getHandler());
    }
}
