/*
 * Streams compass headings to script callers by registering a DirectionListener for the
 * accelerometer and magnetic field sensors. startCompass and onCompassChange both go through
 * start, which fetches the sensor manager and both sensors once, caches them, then registers the
 * listener; stopCompass unregisters it and clears the flags. mHasStart and mHasChange decide
 * whether start answers at once and whether a repeated onCompassChange does anything. Headings
 * reach the caller only through the callback onCompassChange installs, thinned to one of every 21
 * sensor events.
 */
package com.taobao.windmill.api.basic.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.util.ArrayMap;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class CompassBridge extends JSBridge {
    /**
     * Number of sensor events dropped between two reported headings; see onCompassChange.
     */
    private static final int SAMPLE_RATE = 20;
    private static final String TAG = "CompassBridge";
    private static final String KEY_DIRECTION = "direction";
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Sensor mMagneticSensor;
    private DirectionListener mDirectionListener;
    private boolean mHasStart = false;
    private boolean mHasChange = false;
    /**
     * Stays -1 until the first heading is sent, so that first heading always goes out; after that
     * it counts dropped events.
     */
    private int mSample = -1;

    /**
     * One listener is reused across calls. The immediate success is sent only when no change
     * callback is pending, so onCompassChange callers get their first success from a heading
     * instead.
     */
    private void registerEventListener(Map<String, Object> params, JSInvokeContext invokeContext) {
        if (mDirectionListener == null) {
            mDirectionListener = new DirectionListener();
        }

        if (mSensorManager != null
                && mAccelerometerSensor != null
                && mMagneticSensor != null) {
            mSensorManager.registerListener(mDirectionListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mDirectionListener, mMagneticSensor, SensorManager.SENSOR_DELAY_NORMAL);

            mHasStart = true;
            if (!mHasChange) {
                invokeContext.success(Status.SUCCESS);
            }
        } else {
            invokeContext.failed(Status.FAILED);
        }
    }

    /**
     * Each lookup fails fast: a missing sensor service reports FAILED, a missing sensor reports
     * NOT_SUPPORTED, and registration is skipped.
     */
    private void start(Map<String, Object> params, JSInvokeContext invokeContext) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) invokeContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) {
                invokeContext.failed(Status.FAILED);
                return;
            }
        }
        if (mAccelerometerSensor == null) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor == null) {
                invokeContext.failed(Status.NOT_SUPPORTED);
                return;
            }
        }
        if (mMagneticSensor == null) {
            mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (mMagneticSensor == null) {
                invokeContext.failed(Status.NOT_SUPPORTED);
                return;
            }
        }
        registerEventListener(params, invokeContext);
    }

    private void stop(JSInvokeContext invokeContext) {
        if (mSensorManager == null ||
                mDirectionListener == null) {
            invokeContext.failed(Status.FAILED);
        } else {
            // Both flags are reset so a later onCompassChange runs start and installs its callback
            // again.
            mSensorManager.unregisterListener(mDirectionListener);

            mHasStart = false;
            mHasChange = false;
            invokeContext.success(Status.SUCCESS);
        }
    }

    @JSBridgeMethod
    public void onCompassChange(Map<String,Object> params, final JSInvokeContext invokeContext) {
        // Repeat requests are ignored while the sensors are registered and a change callback is
        // already installed.
        if (mHasStart && mHasChange) {
            return;
        }
        // Set before start so registerEventListener skips its immediate success.
        mHasChange = true;
        final Map<String,Object> result = new ArrayMap<>();

        start(params, invokeContext);
        if (mDirectionListener != null) {
            mDirectionListener.setOnDirectionChangeListener(new DirectionListener.OnDirectionChangeListener() {
                @Override
                public void onDirectionChange(float direction) {
                    // Trace: the first event sends (mSample -1) and sets 0. The next 20 events
                    // raise it from 0 to 20. The event after that sends and resets it to 0, so one
                    // of every 21 events is reported.
                    if (mSample != -1 && mSample != SAMPLE_RATE) {
                        mSample++;
                    } else {
                        result.put(KEY_DIRECTION, direction);
                        invokeContext.success(result);
                        mSample = 0;
                    }
                }
            });
        } else {
            invokeContext.failed(Status.FAILED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the manager and listener so a later start looks them up afresh; the cached sensors
        // and both flags are kept.
        if (mSensorManager != null &&
                mDirectionListener != null) {
            mSensorManager.unregisterListener(mDirectionListener);
            mSensorManager = null;
            mDirectionListener = null;
        }
    }

    @JSBridgeMethod
    public void startCompass(Map<String,Object> params, JSInvokeContext invokeContext) {
        start(params, invokeContext);
    }

    @JSBridgeMethod
    public void stopCompass(Map<String,Object> params, JSInvokeContext invokeContext) {
        stop(invokeContext);
    }
}
