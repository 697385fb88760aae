/*
 * Flags the device as moving when successive accelerometer readings change quickly. The flag goes
 * to the optional MotionListener on each evaluated sample.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 根据加速度的变化速度判断设备是否在晃动
 */
public class ShakeDetector implements SensorEventListener {

    public MotionListener listener = null;
    public int threshold = 1000;

    public long lastTime;

    public float lastX;
    public float lastY;
    public float lastZ;

    public boolean moving;

    public ShakeDetector(Context context) {
    }

    public boolean isMoving() {
        return moving;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();

        long diff = (currentTime - lastTime);
        // Samples within 70 ms of the last evaluated one are ignored and leave moving unchanged.
        if (diff < 70) {
            return;
        }

        lastTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Speed is the change magnitude per ms times 10000: a change of 8 over 80 ms gives 1000,
        // which meets the default threshold. The first sample compares against zeros, but with
        // lastTime 0 the huge diff keeps the speed near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diff * 10000;

        moving = false;

        if (speed >= threshold) {
            moving = true;
        }

        if (listener != null) {
            listener.onMotion(moving);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface MotionListener {
        void onMotion(boolean moving);
    }
}
