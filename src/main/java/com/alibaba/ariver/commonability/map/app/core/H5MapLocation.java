/*
 * Extends the platform Location so a fix can carry an error code and message, stored in its extras
 * Bundle under ERROR_CODE and ERROR_INFO. The copy constructor duplicates another Location field
 * by field, guarding setters newer than the device's API level, and the error constructor layers
 * the error keys on top. The static helpers let callers read the error from any Location, with a
 * plain one reporting ERROR_OK and no message.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public class H5MapLocation extends Location {

    public static final int ERROR_OK = 0;

    public static final String KEY_ERROR_CODE = "ERROR_CODE";

    public static final String KEY_ERROR_INFO = "ERROR_INFO";

    public H5MapLocation() {
        super("");
    }

    public H5MapLocation(Location source) {
        this();

        // A null source leaves an empty location whose extras are created lazily by obtainExtras.
        if (source != null) {
            set(source);
            setAccuracy(source.getAccuracy());
            setAltitude(source.getAltitude());
            setBearing(source.getBearing());
            setExtras(source.getExtras());
            setLatitude(source.getLatitude());
            setLongitude(source.getLongitude());
            setProvider(source.getProvider());
            setSpeed(source.getSpeed());
            setTime(source.getTime());

            // Each group of setters only exists from the API level checked: elapsed realtime from
            // 17, accuracy fields from 26, realtime uncertainty from 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setElapsedRealtimeNanos(source.getElapsedRealtimeNanos());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setBearingAccuracyDegrees(source.getBearingAccuracyDegrees());
                setSpeedAccuracyMetersPerSecond(source.getSpeedAccuracyMetersPerSecond());
                setVerticalAccuracyMeters(source.getVerticalAccuracyMeters());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setElapsedRealtimeUncertaintyNanos(source.getElapsedRealtimeUncertaintyNanos());
            }
        }
    }

    public H5MapLocation(Location source, int errorCode, String errorInfo) {
        this(source);
        // Any extras copied from the source are kept; only the two error keys are added or
        // overwritten.
        setErrorCode(errorCode);
        setErrorInfo(errorInfo);
    }

    public int getErrorCode() {
        // ERROR_OK is passed as the fallback for a missing bundle or key.
        return BundleUtils.getInt(getExtras(), KEY_ERROR_CODE, ERROR_OK);
    }

    public void setErrorCode(int errorCode) {
        obtainExtras().putInt(KEY_ERROR_CODE, errorCode);
    }

    public String getErrorInfo() {
        return BundleUtils.getString(getExtras(), KEY_ERROR_INFO, null);
    }

    public void setErrorInfo(String errorInfo) {
        obtainExtras().putString(KEY_ERROR_INFO, errorInfo);
    }

    public Bundle obtainExtras() {
        Bundle bundle = getExtras();
        if (bundle == null) {
            bundle = new Bundle();
            setExtras(bundle);
            // setExtras stores a copy of the Bundle, so the stored instance is read back; writing
            // into the local one would be lost.
            bundle = getExtras();
        }

        return bundle;
    }

    public static int getErrorCode(Location location) {
        // A plain Location carries no error keys, so it is treated as successful.
        if (location instanceof H5MapLocation) {
            return ((H5MapLocation)location).getErrorCode();
        }

        return H5MapLocation.ERROR_OK;
    }

    public static String getErrorInfo(Location location) {
        if (location instanceof H5MapLocation) {
            return ((H5MapLocation)location).getErrorInfo();
        }

        return null;
    }

}
