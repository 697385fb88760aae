/*
 * Java peer of a native stage renderer bound to a native message queue. The constructor creates
 * the native object with this Stage and an asset manager. setScene, setTime, setSize, setRenderer
 * and render forward to that object by handle. handleMessage turns message codes into the
 * Callback's onReady or onRendered. release frees the native object once and zeroes the handle.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.logging.Log;

public class Stage implements Handler.Callback {
    public interface Callback {
        void onReady(Stage stage);

        void onRendered(Stage stage);
    }

    private static native long nInitialize(long handle, Stage stage, AssetManager assetManager);

    private static native void nRender(long handle, int frame);

    private static native void nRelease(long handle);

    private static native void nSetRenderer(long handle, int flags);

    private static native void nSetScene(long handle, long scene);

    private static native void nSetTime(long handle, float time);

    private static native void nSetSize(long handle, int width, int height);

    private long handle;
    private Callback callback;

    public Stage(MessageQueue queue, AssetManager assetManager) {
        this.handle = nInitialize(queue.getNativeQueue(), this, assetManager);
    }

    private void notifyReady() {
        if (null != this.callback) {
            this.callback.onReady(this);
        }
    }

    private void notifyRendered() {
        if (null != this.callback) {
            this.callback.onRendered(this);
        }
    }

    public void release() {
        // A zero handle means the stage is already released, so repeated calls do nothing.
        if (0 == this.handle) return;
        nRelease(this.handle);
        this.handle = 0;
    }

    public void setRenderer(int flags) {
        nSetRenderer(this.handle, flags);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() {
        // Finalization does not free native memory; it only logs when release was never called.
        if (0 != this.handle) {
            Log.error("Stage", "leaking " + this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Code 2 notifies ready and code 1 notifies rendered; other codes are ignored.
            switch (msg.what) {
                case 2:
                    notifyReady();
                    break;

                case 1:
                    notifyRendered();
                    break;
            }
        } catch (Throwable ex) {
            // Callback exceptions are logged here so they do not escape handleMessage.
            Log.error("Stage", "uncaught exception", ex);
        }

        // Returning true reports every message to the Handler as handled.
        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setScene(SceneElement scene) {
        nSetScene(this.handle, scene.getHandle());
    }

    public void setTime(float time) {
        nSetTime(this.handle, time);
    }

    public void render(int flags) {
        nRender(this.handle, flags);
    }

    public void setSize(int width, int height) {
        nSetSize(this.handle, width, height);
    }
}
