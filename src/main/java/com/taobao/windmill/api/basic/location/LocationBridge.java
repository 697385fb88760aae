/*
 * Serves a one-shot location lookup to JS callers through the AMap location client. getLocation
 * fetches directly once the static sPermissionChecked flag is set; otherwise it goes through
 * checkPermission. On API 23 and up, checkPermission confirms the location service on API 28 and
 * up, checks five runtime permissions through reflection, and requests any missing ones. It then
 * waits for a local broadcast carrying the grant results. Each fetch sends local start and end
 * broadcasts around the lookup and replies with coordinates plus address, or a failure. The flag
 * and the cached LocationManager are static and so shared by every instance.
 */
package com.taobao.windmill.api.basic.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.util.WMLEnv;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取位置
 */
public class LocationBridge extends JSBridge {

    /**
     * Tags the permission request so the receiver acts only on results carrying 19.
     */
    private static final int REQUEST_COMMON_LOCATION_PERMISSION_CODE = 19;

    private static final String TAG = "LocationBridge";

    /**
     * Options key holding the AMap API key, read once by the static initializer.
     */
    public static final String KEY_LOCATION_APP_KEY = "locationKey";
    /**
     * Filled lazily in checkPermission, only on API 28 and up.
     */
    private static LocationManager sLocationManager;

    static {
        // init key from WMLEnv options.
        if (!TextUtils.isEmpty((String) WMLEnv.getOptions().get(KEY_LOCATION_APP_KEY))) {
            // Runs once at class load, and only when the option is non-empty, so options set later
            // have no effect on the key.
            AMapLocationClient.setApiKey((String) WMLEnv.getOptions().get(KEY_LOCATION_APP_KEY));
        }
    }

    /**
     * Runs on the UI thread. Any exception thrown here or from the private overload is reported as
     * NOT_SUPPORTED.
     */
    @JSBridgeMethod(uiThread = true)
    public void getLocation(JSONObject params, JSInvokeContext invokeContext) {
        try {
            if (sPermissionChecked) {
                getLocation(invokeContext);
            } else {
                checkPermission(invokeContext);
            }
        }catch(Exception e){
            invokeContext.failed(Status.NOT_SUPPORTED);
        }
    }

    /**
     * Builds a new client for every call. The listener hands each result to dealLocationData, and
     * its finally block calls client.c() and client.a() even if handling throws. client.b() is
     * called last, after the option and listener are set.
     */
    private static void getLocation(final JSInvokeContext invokeContext) {
        sendStartMsg(invokeContext);
        final AMapLocationClient client = new AMapLocationClient(invokeContext.getContext());
        client.setLocationOption(getOption());
        client.a(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation log) {
                try {
                    dealLocationData(log, invokeContext);
                } finally {
                    client.c();
                    client.a();
                }
            }
        });
        client.b();
    }

    /**
     * Requests a single high-accuracy fix without preferring GPS, with a 10000 ms HTTP timeout,
     * address lookup, Wi-Fi scanning and no cache. setLocationProtocol is static, so it applies to
     * every client.
     */
    private static AMapLocationClientOption getOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(10000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(false);
        return option;
    }

    /**
     * Error code 0 counts as success. Every branch sends the end broadcast before replying, so
     * listeners always see end after start.
     */
    private static void dealLocationData(AMapLocation log, final JSInvokeContext invokeContext) {
        JSONObject result = new JSONObject();
        if (null != log && log.getErrorCode() == 0) {
            // 判断longitude和latitude，同时为0时，按照获取位置失败处理
            double longitude = Double.valueOf(
                    log.getLongitude()).doubleValue();
            double latitude = Double.valueOf(
                    log.getLatitude()).doubleValue();

            // Treats both coordinates within 1e-6 of zero as a failed fix. For example,
            // (0.0000005, 0) fails, while (116.4, 0) succeeds because the longitude is outside the
            // band.
            if (longitude > -0.000001 && longitude < 0.000001 && latitude > -0.000001
                    && latitude < 0.000001) {
                // 都等于0，失败回调
                sendEndMsg(invokeContext);
                result.put("msg", "getLocation: longitude and latitude is zero.");
                invokeContext.failed(Status.EXCEPTION, result);
                return;
            }
            sendEndMsg(invokeContext);
            JSONObject location = new JSONObject();
            JSONObject address = new JSONObject();

            location.put("longitude", log.getLongitude());
            location.put("latitude", log.getLatitude());
            // Accuracy is sent as a string, while longitude and latitude stay numeric.
            location.put("accuracy", Float.toString(log.getAccuracy()));
            result.put("coords", location);

            //address
            address.put("country", log.getCountry());
            address.put("province", log.getProvince());
            address.put("city", log.getCity());
            address.put("cityCode", log.getCityCode());
            address.put("areaCode", log.getAdCode());
            address.put("area", log.getDistrict());
            address.put("addressLine", log.getAddress());

            result.put("address", address);
            invokeContext.success(result);
        } else {
            sendEndMsg(invokeContext);
            // A null result and a non-zero error code both reply EXCEPTION; only the message
            // differs.
            if (null == log)  result.put("msg", "location == null");
            else result.put("msg", "fail to location, errCode=[" + log.getErrorCode() + "]");
            invokeContext.failed(Status.EXCEPTION, result);
        }
    }

    /**
     * Both broadcasts are local to this process, so only receivers registered with
     * LocalBroadcastManager for these actions see them.
     */
    private static void sendStartMsg(JSInvokeContext invokeContext) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(invokeContext.getContext()).sendBroadcast(intent);
    }

    private static void sendEndMsg(JSInvokeContext invokeContext) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(invokeContext.getContext()).sendBroadcast(intent);
    }


    /**
     * Only ever set to true in this class, so after one successful check every later call skips
     * straight to fetching.
     */
    private static boolean sPermissionChecked = false;

    /**
     * All five must be granted, including the storage and phone-state permissions, before a fix is
     * requested.
     */
    protected static String[] sRequirePermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private void checkPermission(final JSInvokeContext invokeContext) {
        try {
            final Context context = invokeContext.getContext();
            // If either the device or the app's target SDK is below 23, permissions are treated as
            // granted.
            if (android.os.Build.VERSION.SDK_INT < 23 || context.getApplicationInfo().targetSdkVersion < 23) {// 6.0之前直接认为有权限
                sPermissionChecked = true;
                getLocation(invokeContext);
                return;
            }
            if (!sPermissionChecked) {
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    if (null == sLocationManager) {
                        sLocationManager = (LocationManager) invokeContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                    }
                    // Looks up isLocationEnabled by reflection on the manager's runtime class. Any
                    // reflection failure lands in the catch below and replies NOT_SUPPORTED.
                    Method m = sLocationManager.getClass().getDeclaredMethod("isLocationEnabled");
                    boolean isService = (boolean) m.invoke(sLocationManager);
                    if (!isService) {
                        invokeContext.failed(Status.NO_PERMISSION, "请打开定位服务");
                        return;
                    }
                }
                List<String> permissionMissing = new ArrayList<>();
                for (String permission : sRequirePermissions) {
                    Method checkSelfPermission = context.getClass().getMethod("checkSelfPermission",String.class);
                    // A result of 0 (PackageManager.PERMISSION_GRANTED) means granted; anything
                    // else is collected as missing.
                    int result = ((Integer)checkSelfPermission.invoke(context, permission)).intValue();
                    if (result!=0) {
                        permissionMissing.add(permission);
                    }
                }
                if (permissionMissing.size() > 0) {
                    String[] permissions = permissionMissing.toArray(new String[permissionMissing.size()]);
                    // Resolved on the context's own class, so a context without a public
                    // requestPermissions(String[], int) throws and ends in NOT_SUPPORTED.
                    Method requestPermissions = context.getClass().getMethod("requestPermissions",String[].class,int.class);
                    requestPermissions.invoke(context, permissions, REQUEST_COMMON_LOCATION_PERMISSION_CODE);
                    // The receiver is registered after the request and waits for an
                    // "actionRequestPermissionsResult" local broadcast carrying "requestCode" and
                    // "grantResults" extras.
                    LocalPermissionReceiver localPermissionReceiver = new LocalPermissionReceiver(invokeContext);
                    LocalBroadcastManager.getInstance(context).registerReceiver(localPermissionReceiver, new IntentFilter("actionRequestPermissionsResult"));
                } else {
                    sPermissionChecked = true;
                    getLocation(invokeContext);
                }
            }
        }catch(Exception e){
            invokeContext.failed(Status.NOT_SUPPORTED);
        }
    }

    /**
     * One instance per pending request; it holds that request's invokeContext so the result can be
     * delivered to the original caller.
     */
    private static class LocalPermissionReceiver extends BroadcastReceiver {
        private static final String TAG = "LocalPermissionReceiver";
        final JSInvokeContext invokeContext;
        LocalPermissionReceiver(JSInvokeContext invokeContext) {
            super();
            this.invokeContext = invokeContext;
        }

        private void noPermission() {
            invokeContext.failed(Status.NO_PERMISSION);
            return;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The default of 0 means a broadcast without the extra never matches 19.
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                if (requestCode == REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                    // Every entry must be 0. The first is checked here and the loop rejects any
                    // other, while an empty array falls to noPermission.
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        for (int result : grantResults) {
                            if (result != 0) {
                                noPermission();
                                return;
                            }
                        }
                        sPermissionChecked = true;
                        getLocation(invokeContext);
                    } else {
                        noPermission();
                    }
                }
            } catch (Exception e) {
            }finally {
                // Unregisters after the first broadcast of any request code, so each receiver
                // handles exactly one broadcast.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    }
}
