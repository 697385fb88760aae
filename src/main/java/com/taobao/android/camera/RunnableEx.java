package com.taobao.android.camera;

import android.util.Log;

/**
 * A task for the camera threads whose failures go to onException instead of ending the thread.
 */
public abstract class RunnableEx implements Runnable {

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable t) {
            onException(t);
        }
    }

    public abstract void runSafely();

    /** Called with what the task threw; logs it unless overridden. */
    public void onException(Throwable t) {
        Log.e("CameraThread", "camera task failed", t);
    }
}
