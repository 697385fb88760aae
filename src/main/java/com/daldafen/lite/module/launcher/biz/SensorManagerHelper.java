/*
 * A singleton accelerometer listener that reports shakes. init registers it once, and each sensor
 * event's total acceleration minus gravity is compared with the threshold. The listener is called
 * on every event above the threshold, so one shake can fire it several times.
 */
package com.daldafen.lite.module.launcher.biz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度超过阈值即回调
 */
public class SensorManagerHelper implements SensorEventListener {
    // 去掉重力后的加速度阈值(m/s^2)
    private static final float SHAKE_THRESHOLD = 15f;

    public interface OnShakeListener {
        void onShake();
    }

    private static final SensorManagerHelper INSTANCE = new SensorManagerHelper();

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;

    private SensorManagerHelper() {
    }

    public static SensorManagerHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Once a SensorManager has been obtained, later calls return at once. If getSystemService
        // returned null, the field stays null and a later call tries again.
        if (sensorManager != null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // SENSOR_DELAY_UI sets how often onSensorChanged is called.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // At rest the magnitude is about 9.81, so force is about 0. A reading of (20, 10, 5) gives
        // sqrt(525) ≈ 22.91 − 9.81 ≈ 13.1, which is no shake. A reading of (25, 0, 0) gives 15.19,
        // which passes the threshold.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Events that arrive before a listener is set are ignored.
        if (force > SHAKE_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
