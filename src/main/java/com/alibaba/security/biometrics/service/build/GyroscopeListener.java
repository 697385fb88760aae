// Stand-in for the liveness SDK's gyroscope listener: keeps the latest rotation rates with the detection extras.
package com.alibaba.security.biometrics.service.build;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.alibaba.security.biometrics.service.model.ABDetectContext;

/**
 * On each gyroscope reading, the single "gyr" entry in the shared detect-context extras is
 * replaced, so only the latest sample is kept.
 */
public class GyroscopeListener implements SensorEventListener {

    public final MotionSensorDetector detector;

    public GyroscopeListener(MotionSensorDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Milliseconds since the detector's start time, giving an entry shaped like "1520:x|y|z"
        // with the three axis rates formatted by the detector.
        long elapsed = System.currentTimeMillis() - MotionSensorDetector.getStartTimeOf(detector);
        ABDetectContext.getInstance().getExtras().putString("gyr", elapsed + ":"
                + MotionSensorDetector.formatFloatOf(detector, event.values[0]) + "|"
                + MotionSensorDetector.formatFloatOf(detector, event.values[1]) + "|"
                + MotionSensorDetector.formatFloatOf(detector, event.values[2]));
    }

    /**
     * Accuracy changes are ignored; only readings matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
