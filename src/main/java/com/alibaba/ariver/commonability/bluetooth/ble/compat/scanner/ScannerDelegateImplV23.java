/*
 * Extends the API 21 scanner for API 23 and later. It reports location permission and
 * location-service state as condition bits, and its default settings also set the callback type.
 */
package com.alibaba.ariver.commonability.bluetooth.ble.compat.scanner;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

/**
 * 蓝牙扫描接口兼容
 * 安卓6.0以上
 * CommonAbility#ScannerDelegateImplV23
 */
@RequiresApi(Build.VERSION_CODES.M)
public class ScannerDelegateImplV23 extends ScannerDelegateImplV21 {

    ScannerDelegateImplV23(@NonNull BluetoothAdapter adapter) {
        super(adapter);
    }


    @Override
    protected android.bluetooth.le.ScanSettings createDefaultScanSettings() {

        // CALLBACK_TYPE_ALL_MATCHES reports every matching advertisement, not only the first match
        // or a lost match.
        return new ScanSettings.Builder()
                .setCallbackType(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    protected static boolean checkPermission(Context context, String permission) {
        int permissionCheck;
        permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        // Returns true when the permission is not granted.
        return permissionCheck != PackageManager.PERMISSION_GRANTED;
    }

    protected static boolean isGpsEnabled(Context context) {
        int locationMode;
        // LOCATION_MODE_OFF is also the fallback when the setting is absent, so a missing value
        // counts as off.
        locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;

    }

    @Override
    public int checkConditions(Context context) {
        int condition = 0x00000000;

        /*任一定位权限未授予即视为拒绝*/
        boolean bDenied = checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // If either permission is missing, the denied bit is set. With coarse granted, fine
        // missing and location on, the result is 4 | 2 = 6.
        bDenied =  bDenied || checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (bDenied) {
            condition |= CONDITION_DENIED_LOCATION_PERMISSION;
        } else {
            condition |= CONDITION_GRANTED_LOCATION_PERMISSION;
        }

        if (isGpsEnabled(context)){
            return condition|= CONDITION_GPS_OPEN_STATE;
        } else {
            return condition|= CONDITION_GPS_CLOSE_STATE;
        }

    }
}
