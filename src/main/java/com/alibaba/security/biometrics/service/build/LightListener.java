// Stand-in for the liveness SDK's light sensor listener: the illuminance the reflect check reads.
package com.alibaba.security.biometrics.service.build;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.alibaba.security.biometrics.service.model.ABDetectContext;

/**
 * Copies each light-sensor reading into the shared detect context, overwriting the previous one.
 * checkReflect in StateContext compares that illuminance with the configured threshold.
 */
public class LightListener implements SensorEventListener {

    public final MotionSensorDetector detector;

    public LightListener(MotionSensorDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a light sensor, values[0] is the ambient light level in lux.
        ABDetectContext.getInstance().setIlluminance(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
