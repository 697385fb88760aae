/*
 * Watches the accelerometer to decide whether the phone is held upright and publishes that flag to
 * the shared ABDetectContext. registerListeners finds the accelerometer, gyroscope and light
 * sensors and attaches one listener to each. processSensorEvent, reachable through
 * processSensorEventOf, records each reading, derives two tilt angles from it and sets stable.
 * unregisterListeners detaches all three listeners and clears the manager and listener fields.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.ABDetectContext;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @hide
 */
public class MotionSensorDetector {

    public Context context = null;

    public StateContext detectContext = null;

    // 传感器管理
    public SensorManager sensorManager = null;
    public Sensor accelerometer = null;
    public Sensor gyroscope = null;
    public Sensor lightSensor = null;

    /**
     * Set at construction; it is the zero point for the elapsed milliseconds at the start of each
     * sensor data string.
     */
    public long startTime = 0L;
    public String lastData;

    // 两个倾角是否都在允许范围内
    public boolean stable = true;

    public MotionSensorDetector(Context context, StateContext detectContext) {
        this.context = context;
        this.detectContext = detectContext;
        this.startTime = System.currentTimeMillis();
    }

    public static StateContext getDetectContextOf(MotionSensorDetector detector) {
        return detector.detectContext;
    }

    public static long getStartTimeOf(MotionSensorDetector detector) {
        return detector.startTime;
    }

    public static String getLastDataOf(MotionSensorDetector detector) {
        return detector.lastData;
    }

    public static void processSensorEventOf(MotionSensorDetector detector, SensorEvent event) {
        detector.processSensorEvent(event);
    }

    public static String setLastDataOf(MotionSensorDetector detector, String data) {
        detector.lastData = data;
        return data;
    }

    public static String formatFloatOf(MotionSensorDetector detector, float value) {
        return detector.formatFloat(value);
    }

    public SensorEventListener accelerometerListener = new AccelerometerListener(this);
    public SensorEventListener gyroscopeListener = new GyroscopeListener(this);
    public SensorEventListener lightListener = new LightListener(this);

    public void registerListeners() {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        }

        // If the accelerometer listener cannot be registered, stable is forced true and published
        // at once, since no readings will ever update it.
        if (!sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME)) {
            // 不支持加速度感应器时，认为机器已稳定
            stable = true;
            ABDetectContext.getInstance().setStable(stable);
        }

        sensorManager.registerListener(gyroscopeListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterListeners() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(accelerometerListener);
            sensorManager.unregisterListener(gyroscopeListener);
            sensorManager.unregisterListener(lightListener);
        }

        sensorManager = null;
        accelerometerListener = null;
        gyroscopeListener = null;
        lightListener = null;
    }

    /**
     * Builds a string such as "1520:0.12|9.81|0.3" (elapsed ms, then x, y and z) and stores it
     * under "gra" in the context extras. stable is set true only when both the Y/Z and Y/X angles
     * are aligned.
     */
    private void processSensorEvent(SensorEvent event) {
        try {
            float accX = event.values[0];
            float accY = event.values[1];
            float accZ = event.values[2];

            long elapsedTime = System.currentTimeMillis() - startTime;
            String sensorData = elapsedTime + ":" + formatFloat(accX) + "|" + formatFloat(accY) + "|" + formatFloat(accZ);
            ABDetectContext.getInstance().getExtras().putString("gra", sensorData);

            double angleYZ = computeAngle(accY, accZ);
            double angleYX = computeAngle(accY, accX);

            if (isAngleAligned(angleYZ) && isAngleAligned(angleYX)) {
                stable = true;
            } else {
                stable = false;
            }

            ABDetectContext.getInstance().setStable(stable);

            long currentTime = System.currentTimeMillis();

            // The reading is also reported as event 11001 at most once per reporter interval, and
            // never when the interval is zero or negative.
            if (EventReporter.getInstance().getInterval() > 0 &&
                    currentTime - EventReporter.getInstance().getLastReportTime() >= EventReporter.getInstance().getInterval()) {

                EventReporter.getInstance().setLastReportTime(currentTime);
                Bundle eventBundle = new Bundle();
                eventBundle.putString("acc_data", sensorData);
                EventReporter.getInstance().report("11001", eventBundle);
            }

        } catch (Throwable t) {
            EventReporter.getInstance().reportError(t);
        }
    }

    /**
     * Gives the 0 to 360 degree angle of (v1, v2) from the v1 axis. acos yields 0 to 180, and a
     * negative v2 mirrors the result. For v1 = 9, v2 = 3 the ratio is 0.949, giving about 18.4;
     * with v2 = -3 it gives about 341.6. If both values are zero, the result is NaN.
     */
    private double computeAngle(float v1, float v2) {
        double angle = Math.acos(v1 / Math.sqrt(v1 * v1 + v2 * v2));

        if (v2 < 0) {
            angle = Math.PI * 2 - angle;
        }

        angle = angle * 360 / (2 * Math.PI);
        return angle;
    }

    /**
     * Values within ±0.00005 print as "0". Others are rounded half up to two decimals, so 9.806
     * gives "9.81". NaN or infinity makes BigDecimal throw, and the value falls back to plain
     * conversion.
     */
    private String formatFloat(float value) {
        double val = (double)value;

        if (val < 0.00005 && val > -0.00005) {
            return "0";
        }

        try {
            BigDecimal bigDecimal = new BigDecimal(val).setScale(2, RoundingMode.HALF_UP);
            return Float.toString(bigDecimal.floatValue());
        } catch (Exception e) {
            return value + "";
        }
    }

    /**
     * Accepts angles strictly inside 325 to 360 or 0 to 35, so exactly 0 and NaN count as not
     * aligned.
     */
    private boolean isAngleAligned(double angle) {
        return (angle < 360 && angle > 325) || (angle < 35 && angle > 0);
    }

}
