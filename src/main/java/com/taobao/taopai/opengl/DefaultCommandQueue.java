/*
 * Ties one GL context id to a Handler thread so that all GL work for that context runs on the
 * looper. Runnables and messages are posted through the handler. submitOutput and render refuse to
 * run off that thread, and messages are dispatched to the Handler.Callback carried as their obj.
 */
package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.opengl.CommandQueue;

public final class DefaultCommandQueue extends CommandQueue implements Handler.Callback {
    final int contextId;

    final GraphicsDevice device;

    final Handler handler;

    final Driver driver;

    public DefaultCommandQueue(int contextId, Looper looper, Driver driver, GraphicsDevice device) {
        this.driver = driver;
        this.contextId = contextId;
        this.device = device;
        this.handler = new Handler(looper, this);
    }

    private void checkThread() throws CalledFromWrongThreadException {
        // Throws when called from any thread other than the handler's looper thread.
        if (!ThreadCompat.isCurrentThread(handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    @Override
    public void post(Runnable r) {
        handler.post(r);
    }

    public boolean submitOutput(RenderOutput output) throws CalledFromWrongThreadException {
        checkThread();
        // Delegates to the driver with this queue's context id. It returns the driver's result and
        // does no checks of its own besides the thread check.
        return driver.submit(this.contextId, output);
    }

    public boolean render(RenderOutput output) throws CalledFromWrongThreadException {
        checkThread();
        return driver.render(this.contextId, output);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages are routed by their obj. One without a Handler.Callback is still marked as
        // handled so it goes no further.
        Object callback = message.obj;
        if (callback instanceof Handler.Callback) {
            return ((Handler.Callback) callback).handleMessage(message);
        } else {
            return true;
        }
    }

    public void sendMessage(int what, Handler.Callback callback) {
        // The callback travels as message obj, which is how handleMessage finds it.
        this.handler.obtainMessage(what, callback).sendToTarget();
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Handler.Callback callback) {
        this.handler.obtainMessage(what, arg1, arg2, callback).sendToTarget();
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void postAtFront(Runnable r) {
        // On the queue thread the runnable runs at once, ahead of anything queued. From another
        // thread it is posted to the end of the queue like post.
        if (ThreadCompat.isCurrentThread(handler)) {
            r.run();
        } else {
            post(r);
        }
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public FenceSync createFenceSync() {
        // Fence syncs need OpenGL ES 3 or later, judged from the device's major version.
        if (!device.getDescription().supportsES3()) {
            throw new UnsupportedOperationException("fence sync not supported");
        }
        return new GlFenceSync(this);
    }

    public void waitForFence(FenceSync fence) {
        // Attaches the fence to this queue and then closes it.
        fence.attach(this);
        fence.close();
    }
}
