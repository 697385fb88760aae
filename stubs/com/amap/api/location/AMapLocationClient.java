// Stand-in for the map vendor's location client: reports the device's last known fix from android's LocationManager (a(listener)/b(listener)/b()/c()/a() are the set-listener/remove-listener/start/stop/destroy calls).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static String sApiKey;

    private final Context mContext;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApiKey(String key) {
        // The key is only stored; this stub sends no request, unlike AMap, which checks the key
        // with its server.
        sApiKey = key;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void a(AMapLocationListener listener) {
        setLocationListener(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void b(AMapLocationListener listener) {
        unRegisterLocationListener(listener);
    }

    public void startLocation() {
        mStarted = true;
        // Reports the freshest last-known fix from any enabled provider once per start, ignoring
        // every option. AMap instead keeps locating at the option's interval until stopped, unless
        // a single location was requested.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    mListener.onLocationChanged(locate());
                }
            }
        });
    }

    public void b() {
        startLocation();
    }

    public void stopLocation() {
        mStarted = false;
    }

    public void c() {
        stopLocation();
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }

    public void a() {
        onDestroy();
    }

    public boolean isStarted() {
        return mStarted;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                AMapLocation failed = new AMapLocation(LocationManager.NETWORK_PROVIDER);
                failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
                failed.setErrorInfo("no location permission");
                return failed;
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            failed.setErrorInfo("no location available");
            return failed;
        }
        return new AMapLocation(best);
    }
}
