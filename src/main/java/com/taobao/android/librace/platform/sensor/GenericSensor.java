/*
 * Forwards sensor reads to a delegate proxy and keeps that delegate open only while it is being
 * polled. If there is no delegate, reads fall back to sixteen cached floats. If there is one, each
 * read arranges for closeTask to run five seconds later.
 */
package com.taobao.android.librace.platform.sensor;

import android.os.Handler;
import android.support.annotation.Keep;

import com.taobao.android.librace.platform.ISensorProxy;

import java.util.TimerTask;

public class GenericSensor implements ISensorProxy {

    private TimerTask closeTask;
    private Handler handler;
    private float[] cachedValues = new float[16];
    private ISensorProxy delegate;
    private TimerTask openTask;

    @Override
    public void close() {
        if (delegate != null) {
            closeTask.run();
        }
    }

    @Keep
    @Override
    public long getValue(int sensorType, float[] output) {
        if (delegate == null) {
            // Without a delegate, the caller gets the cached 16 values and a result of 0, so
            // output must hold at least 16 floats.
            System.arraycopy(cachedValues, 0, output, 0, 16);
            return 0;
        }
        if (delegate.isOpened()) {
            // Removing the pending close before posting a new one keeps a single close scheduled.
            // With reads every second, the sensor stays open until reads stop for 5000 ms.
            handler.removeCallbacks(closeTask);
            handler.postDelayed(closeTask, 5000);
            return delegate.getValue(sensorType, output);
        }
        // The first read after the sensor was closed only starts opening it and returns 0 without
        // data. Later reads then take the opened branch.
        openTask.run();
        handler.postDelayed(closeTask, 5000);
        return 0;
    }

    @Override
    public boolean isOpened() {
        return delegate != null ? delegate.isOpened() : false;
    }

    @Override
    public void open() {
        if (delegate != null) {
            openTask.run();
        }
    }
}
