/*
 * Turns orientation sensor readings into a heading in degrees, normalized to the range -180 to
 * 180, and applies it as the rotation of the current map marker. In multi-sensor mode the heading
 * is computed from accelerometer and magnetic-field readings through a rotation matrix; otherwise
 * it comes from the orientation sensor plus the screen rotation. Events less than 200 ms after the
 * last processed one are dropped, and changes under 3 degrees are ignored. Callers register and
 * unregister the listener around the period they need updates; setCurrentMarker picks the marker
 * and applies a stored nonzero heading at once.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.ariver.commonability.map.app.data.Marker;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

@SuppressLint({"DeprecatedSdkApiDetector"})
public class SensorEventHelper implements SensorEventListener {
    // Latest magnetic-field reading; null until the first such event, and no heading is computed
    // before then.
    private float[] mGeomagneticValues;
    private float[] mGravityValues;
    private H5MapMarker mMarker;
    private Context mContext;
    // Fixed at construction; it decides which sensors are fetched, registered and read.
    private final boolean mMultiSensors;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Sensor mSensorMagnetic;
    // Time of the last event that passed the throttle and reached the end of onSensorChanged.
    private long mLastTime = 0;
    private final int TIME_SENSOR = 200;
    // Last heading applied. A value of zero also makes setCurrentMarker skip the immediate update.
    private float mAngle = 0.0f;

    public SensorEventHelper(Context mContext, boolean multiSensors) {
        this.mContext = mContext;
        mMultiSensors = multiSensors;
        mSensorManager = (SensorManager) this.mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mMultiSensors) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        } else {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }

    // Maps the display rotation to degrees added to the orientation-sensor heading; 270 is
    // expressed as -90. If reading the rotation fails, or the value is unknown, the result is 0.
    public static int getScreenRotationOnPhone(Context context) {
        int result = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation;
        try {
            rotation = display.getRotation();
        } catch (Throwable e) {
            RVLogger.e("SensorEventHelper", e);
            rotation = 0;
        }

        switch (rotation) {
            case Surface.ROTATION_0:
                result = 0;
                break;
            case Surface.ROTATION_90:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = -90;
                break;
            default:
                break;
        }
        return result;
    }

    public H5MapMarker getCurrentMarker() {
        return mMarker;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // For example, an event 150 ms after one processed at time 1000 is dropped.
        if (currentTime - mLastTime < TIME_SENSOR) {
            return;
        }
        if (mMultiSensors) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    mGravityValues = event.values;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mGeomagneticValues = event.values;
                    break;
                default:
                    break;
            }
            // Both readings are needed for the rotation matrix. These early returns skip the
            // mLastTime update, so the next event is not throttled.
            if (mGravityValues == null) {
                return;
            }

            if (mGeomagneticValues == null) {
                return;
            }

            float[] values = new float[3];
            float[] R = new float[9];
            SensorManager.getRotationMatrix(R, null, mGravityValues, mGeomagneticValues);
            // getOrientation writes the azimuth in radians, -π to π, into values[0].
            SensorManager.getOrientation(R, values);
            // For example, an azimuth of -π/2 gives -90 + 360 = 270, and 270 % 360 = 270, which is
            // above 180, so the heading becomes -90.
            float angle = (float) ((values[0] * 180.0f / Math.PI + 360) % 360);
            if (angle > 180) {
                angle = angle - 360;
            } else if (angle < -180) {
                angle = angle + 360;
            }

            // This early return also skips updating mLastTime.
            if (Math.abs(mAngle - angle) < 3) { // 若角度变化太小忽略
                return;
            }
            mAngle = angle;
            // NaN fails every comparison, so it gets past the 3-degree check; it is reset to 0
            // instead of being applied.
            if (Float.isNaN(mAngle)) {
                mAngle = 0;
            }
            updateMarkerRotate();
        } else {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ORIENTATION) {
                // For example, an azimuth of 350 with the screen at 90 gives 440 % 360 = 80
                // degrees.
                float angle = event.values[0] + getScreenRotationOnPhone(mContext);
                angle = angle % 360.0f;
                if (angle > 180) {
                    angle = angle - 360;
                } else if (angle < -180) {
                    angle = angle + 360;
                }
                if (!(Math.abs(mAngle - angle) < 3)) {
                    mAngle = angle;
                    if (Float.isNaN(mAngle)) {
                        mAngle = 0;
                    }
                    updateMarkerRotate();
                }
            }
        }
        mLastTime = currentTime;
    }

    // Registers at the normal delay; a failure to register is logged and swallowed, leaving the
    // marker unrotated.
    public void registerSensorListener() {
        if (mSensorManager == null) {
            return;
        }
        try {
            if (mMultiSensors) {
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                mSensorManager.registerListener(this, mSensorMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

            }
        } catch (Throwable e) {
            RVLogger.e("RVEmbedMapView", e);
        }
    }

    public void setCurrentMarker(H5MapMarker marker) {
        mMarker = marker;
        // A heading of zero is treated as "nothing to apply yet", so the new marker waits for the
        // next sensor change.
        if (mAngle != 0) {
            updateMarkerRotate();
        }
    }

    public void unRegisterSensorListener() {
        if (mSensorManager == null) {
            return;
        }
        if (mMultiSensors) {
            mSensorManager.unregisterListener(this, mSensor);
            mSensorManager.unregisterListener(this, mSensorMagnetic);
        } else {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    protected void updateMarkerRotate() {
        if (mMarker == null) {
            return;
        }
        // The sensor heading is used only when the marker data sets no explicit rotate. It is
        // applied as 360 - mAngle; for example, a heading of -90 gives 450.
        if (mMarker.marker == null || mMarker.marker.rotate == null) {
            mMarker.setRotateAngle(360 - mAngle);
        }
    }
}
