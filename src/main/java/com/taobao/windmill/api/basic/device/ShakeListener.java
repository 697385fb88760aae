/*
 * Turns accelerometer readings into shake callbacks. The constructor already registers with the
 * sensor service, so a new instance listens at once; stop unregisters it and start registers it
 * again. A reading that comes at least 70 ms after the last accepted one is compared with that
 * reading, and a large enough change calls the listener.
 */
package com.taobao.windmill.api.basic.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction until stop(), and reports a shake: a change of
 * acceleration above the threshold between two readings at least 70 ms apart.
 */
public class ShakeListener implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL_MS = 70;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        // Null when the sensor service is missing; start and stop then do nothing.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // On the first reading mLastUpdateTime is 0, so the interval is the whole epoch time and
        // the speed is near zero; that reading only seeds the stored values.
        long interval = now - mLastUpdateTime;
        // Readings closer together than 70 ms are dropped without updating the stored values, so
        // each comparison spans at least 70 ms.
        if (interval < UPDATE_INTERVAL_MS) {
            return;
        }
        mLastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - mLastX;
        float dy = y - mLastY;
        float dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // The length of the change vector per millisecond, times 10000. For example, a change of
        // 25 on each axis has a length of about 43.3; over 140 ms that gives 43.3 / 140 * 10000 ≈
        // 3093, which reaches 3000 and fires.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
