// Stand-in for the liveness SDK's accelerometer listener: hands each reading to the motion detector.
package com.alibaba.security.biometrics.service.build;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class AccelerometerListener implements SensorEventListener {

    public final MotionSensorDetector detector;

    public AccelerometerListener(MotionSensorDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        MotionSensorDetector.processSensorEventOf(detector, event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
