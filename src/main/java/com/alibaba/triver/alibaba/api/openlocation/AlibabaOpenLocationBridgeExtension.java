/*
 * Handles the openLocation bridge call: it first gets a one-shot AMap fix of the user's current
 * position, then opens AlibabaOpenLocationActivity with both the destination and that position.
 * openLocation stores the context and a prepared intent in fields. If location permission was
 * already confirmed in this process, it goes straight to getLocation; otherwise it goes through
 * checkPermission, which may request permissions and wait for LocalPermissionReceiver. A usable
 * fix reaches jumpToMap, which adds the current coordinates to the stored intent and starts the
 * activity. In the failure paths shown, the activity is not started.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.basic.api.AMapLocationClientManager;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AlibabaOpenLocationBridgeExtension implements BridgeExtension {

    /**
     * Overwritten by every openLocation call and read later by the asynchronous callbacks, so they
     * always use the most recent call's context and intent.
     */
    private Context mContext;
    private Intent mIntent;

    private static LocationManager sLocationManager;
    /**
     * Static, so once it is true it skips the permission check for every later call in the
     * process.
     */
    private static boolean sPermissionChecked =false;


    private final static String TAG = AlibabaOpenLocationBridgeExtension.class.getSimpleName();

    /**
     * The receiver acts only on results carrying this request code.
     */
    private static final int REQUEST_COMMON_LOCATION_PERMISSION_CODE = 19;
    protected static String[] sRequirePermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * 位置监听
     */
    public interface LocationListener {
        void onGetLocation(double lat, double lon);
    }


    @ActionFilter
    @AutoCallback
    public void openLocation(@BindingParam(value = "name") String name,
                             @BindingParam(value = "longitude") String longitude,
                             @BindingParam(value = "latitude") String latitude,
                             @BindingParam(value = "address") String address,
                             @BindingParam(value = "scale") String scale, @BindingNode(App.class) App app) {
        // The extras are raw, possibly null strings; the activity parses them and falls back to
        // defaults.
        mContext = app.getAppContext().getContext();

        mIntent = new Intent(mContext, AlibabaOpenLocationActivity.class);
        mIntent.putExtra("longitude", longitude);
        mIntent.putExtra("latitude", latitude);
        mIntent.putExtra("scale", scale);
        mIntent.putExtra("name", name);
        mIntent.putExtra("address", address);
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK.
        if (mContext instanceof Application) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Both paths end in the same jumpToMap listener; they differ only in whether permissions
        // are checked first.
        if (sPermissionChecked) {
            getLocation(mContext, new LocationListener() {
                @Override
                public void onGetLocation(double lat, double lon) {
                    jumpToMap(mContext, lat, lon);
                }
            });
        } else {
            checkPermission(mContext, new LocationListener() {
                @Override
                public void onGetLocation(double lat, double lon) {
                    jumpToMap(mContext, lat, lon);
                }
            });
        }
    }

    /**
     * 检查定位权限
     */
    private void checkPermission(final Context context, final LocationListener locationListener) {
        // Runtime checks apply only when both the device and the app's target SDK are M or later;
        // otherwise the permission counts as granted. checkSelfPermission and requestPermissions
        // are looked up by reflection on the context's class. If that class lacks them, the
        // exception is logged and nothing else happens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (!sPermissionChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (sLocationManager == null) {
                            sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        }
                        // On P and later, isLocationEnabled is called by reflection. If location
                        // services are off, a toast is shown before any permission is requested.
                        Method locationEnabledMethod = sLocationManager.getClass().getDeclaredMethod("isLocationEnabled");
                        boolean locationEnabled = (boolean) locationEnabledMethod.invoke(sLocationManager);
                        if (!locationEnabled) {
                            onLocationFail("定位服务未打开");
                            return;
                        }
                    }
                    final List<String> needRequestPermissionList = new ArrayList<>();
                    for (String permission : sRequirePermissions) {
                        Method checkSelfPermissionMethod = context.getClass().getMethod("checkSelfPermission", String.class);
                        int check = (int) checkSelfPermissionMethod.invoke(context, permission);
                        if (check != PackageManager.PERMISSION_GRANTED) {
                            needRequestPermissionList.add(permission);
                        }
                    }
                    if (needRequestPermissionList.size() > 0) {
                        // The receiver is registered before the request so the result broadcast
                        // cannot arrive before it is listening. It expects a local broadcast with
                        // this action carrying "requestCode" and "grantResults" extras.
                        LocalBroadcastManager.getInstance(context).registerReceiver(new LocalPermissionReceiver(context, locationListener),
                                new IntentFilter("actionRequestPermissionsResult"));
                        String[] permissions = needRequestPermissionList.toArray(
                                new String[needRequestPermissionList.size()]);
                        Method requestPermissionsMethod = context.getClass().getMethod("requestPermissions", String[].class, int.class);
                        requestPermissionsMethod.invoke(context, permissions, REQUEST_COMMON_LOCATION_PERMISSION_CODE);
                    } else {
                        // 走到这里说明已经可以获取到地址信息
                        sPermissionChecked = true;
                        getLocation(context, locationListener);
                    }
                }
            } else {
                sPermissionChecked = true;
                getLocation(context, locationListener);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "checkPermission e:", e);
        }
    }

    private class LocalPermissionReceiver extends BroadcastReceiver {
        final Context mContext;
        private LocationListener locationListener;
        private static final String TAG = "LocalPermissionReceiver";

        LocalPermissionReceiver(Context context, LocationListener locationListenerArg) {
            mContext = context;
            locationListener = locationListenerArg;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int requestCode=intent.getIntExtra("requestCode", 0);
                int[] grantResults=intent.getIntArrayExtra("grantResults");
                if (requestCode == REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                    if (grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //需要所有的权限都同意
                        boolean allPermissionsGranted = true;
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                allPermissionsGranted = false;
                                break;
                            }
                        }
                        if (allPermissionsGranted) {
                            sPermissionChecked = true;
                            getLocation(mContext, locationListener);
                        } else {
                            noPermission();
                        }
                    } else {
                        noPermission();
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onReceive e:", e);
            } finally {
                // Unregistering in finally means each receiver handles exactly one broadcast, even
                // when handling it throws.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        private void noPermission() {
            onLocationFail("定位服务未打开");
        }
    }

    /**
     * The cache and timeout setters are wrapped so that a location SDK lacking them still yields
     * an option. The option requests a single fix with an address. setLocationProtocol is static
     * and affects all clients.
     */
    private static AMapLocationClientOption getOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        try {
            option.setLocationCacheEnable(true);
        } catch (NoSuchMethodError e) {

        }
        try {
            option.setHttpTimeOut(20);
        } catch (NoSuchMethodError e) {

        }
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不优先返回GPS定位结果
        option.setGpsFirst(false);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return option;
    }

    /**
     * The start and end broadcasts bracket each location request; sendEndMsg runs once per
     * callback.
     */
    private static void sendStartMsg(Context context) {
        Intent it=new Intent();
        it.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    private static void sendEndMsg(Context context) {
        Intent it=new Intent();
        it.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }


    /**
     * 获取定位
     */
    private void getLocation(final Context context, final LocationListener locationListener) {
        sendStartMsg(context);
        // The client comes from the shared AMapLocationClientManager. onFinalized destroys it.
        AMapLocationClient client = AMapLocationClientManager.getInstance().getClient(context);
        AMapLocationClientOption option = getOption();
        client.setLocationOption(option);
        client.a(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    // A null location or a non-zero error code produces no toast; only the end
                    // broadcast is sent and location is stopped.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        double lon = Double.valueOf(aMapLocation.getLongitude());
                        double lat = Double.valueOf(aMapLocation.getLatitude());
                        // A fix within 1e-6 of (0, 0) counts as a failure. For example, lat
                        // 0.0000005 and lon 0 shows a toast instead of opening the map.
                        if ((lon > -1E-6D && lon < 1E-6D && lat > -1E-6D && lat < 1E-6D)) {
                            onLocationFail("定位失败");
                        } else {
                            locationListener.onGetLocation(lat, lon);
                            client.b(this);
                        }
                    }
                    sendEndMsg(context);
                } finally {
                    // Runs in finally so location stops after every callback, even if the listener
                    // throws.
                    AMapLocationClientManager.getInstance().stopLocation();
                }
            }
        });
        client.b();
    }

    /**
     * 定位失败
     */
    private void onLocationFail(String message) {
        // Uses mContext, so the toast appears in the context of the latest openLocation call.
        TriverToastUtils.showToast(mContext, message);
    }

    /**
     * The null check covers a callback arriving before any openLocation call. The coordinates are
     * sent as String.valueOf(double), matching the string extras the activity reads.
     */
    private void jumpToMap(Context context, double lat, double lon) {
        if (mIntent != null) {
            mIntent.putExtra("currentLatitude", String.valueOf(lat));
            mIntent.putExtra("currentLongitude", String.valueOf(lon));
            context.startActivity(mIntent);
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        AMapLocationClientManager.getInstance().destroy();
    }

    @Override
    public Permission permit() {
        return null;
    }
}
