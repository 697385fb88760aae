/*
 * Runs a DelayedCapture's performance capture on an AsyncTask worker thread, passing the capture's
 * listener along and returning null as its result.
 */
package com.taobao.taopai.tracking;

import android.os.AsyncTask;

class CaptureTask extends AsyncTask {
    final DelayedCapture delayedCapture;

    /**
     * Creates a new asynchronous task.
     */
    CaptureTask(DelayedCapture delayedCapture) {
        super();
        this.delayedCapture = delayedCapture;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        delayedCapture.capturer.capture(delayedCapture.listener);
        return null;
    }
}
