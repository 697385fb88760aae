/*
 * Base for nodes whose messages run on one Looper's thread. The node is its own Handler callback,
 * and postMessage forwards to that handler. processExecuting and invokeOrPostAlt dispatch at once
 * when already on that thread. Otherwise they wrap the request in message code 6 or 7.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.util.ThreadCompat;

/**
 * Node that processes its messages on the thread of the given looper.
 */
public abstract class AbstractHandlerNode extends MessageDrivenMediaNode
{
    protected final Handler handler;

    public AbstractHandlerNode(MediaNodeHost host, Looper looper) {
        super(host);
        this.handler = new Handler(looper, this);
    }

    @Override
    final void postMessage(int what, int arg1, int arg2, Object object) {
        handler.obtainMessage(what, arg1, arg2, object).sendToTarget();
    }

    protected final void processExecuting(int what, int arg1, Object object) {
        if (ThreadCompat.isCurrentThread(handler)) {
            dispatchMessage(what, arg1, object);
        }
        else {
            // From another thread, the original code and argument travel as arg1 and arg2 of
            // message 6, so they can be unwrapped on the handler thread.
            handler.obtainMessage(6, what, arg1, object).sendToTarget();
        }
    }

    protected final void invokeOrPostAlt(int what, int arg1, Object object) {
        if (ThreadCompat.isCurrentThread(handler)) {
            dispatchDeferred(what, arg1, object);
        }
        else {
            handler.obtainMessage(7, what, arg1, object).sendToTarget();
        }
    }

    @Override
    final void enqueue(int what) {
        // Requests are merged: a code that is already pending in the handler is not sent again.
        if (handler.hasMessages(what)) {
            return;
        }

        handler.sendEmptyMessage(what);
    }
}
