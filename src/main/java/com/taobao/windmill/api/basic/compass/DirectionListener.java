/*
 * Combines the latest accelerometer and magnetic field readings into a compass heading in degrees
 * and hands each valid heading to the single registered OnDirectionChangeListener.
 */
package com.taobao.windmill.api.basic.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DirectionListener implements SensorEventListener {
    private static final String TAG = "DirectionSensorEventLis";
    private float[] mAccelerometerValues = new float[3];
    private float[] mMagneticFieldValues = new float[3];
    private OnDirectionChangeListener mListener;

    /**
     * Returns NaN when no rotation matrix can be built. Otherwise the azimuth in degrees, d in
     * [-180, 180], maps to 360 - ((360 - d) % 360): d = 90 gives 90, d = -90 gives 270, and d = 0
     * gives 360, so results lie in (0, 360].
     */
    private float getOrientation(float[] values, float[] fieldValues) {
        float[] r = new float[9];
        float[] orientation = new float[3];
        if (!SensorManager.getRotationMatrix(r, null, values, fieldValues)) {
            return Float.NaN;
        }
        SensorManager.getOrientation(r, orientation);
        float direction = 360f - (-(float) Math.toDegrees(orientation[0]) + 360f) % 360f;
        return direction;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each sensor's latest reading replaces its previous one; events from other sensor
            // types leave both unchanged.
            mAccelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mMagneticFieldValues = event.values;
        }
        // A direction is computed after either sensor updates. Until both have reported, one input
        // is still the zero-filled starting array, the rotation matrix fails and nothing is sent.
        if (mListener != null) {
            float direction = getOrientation(mAccelerometerValues, mMagneticFieldValues);
            if (!Float.isNaN(direction)) {
                mListener.onDirectionChange(direction);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Replaces any earlier listener, so only one receives headings.
     */
    public void setOnDirectionChangeListener(OnDirectionChangeListener listener) {
        mListener = listener;
    }

    interface OnDirectionChangeListener {
        void onDirectionChange(float direction);
    }
}
