/*
 * Defines the BLE scan contract: set filters first, then start and stop scans keyed by the
 * caller's LeScanCallback, and call destroy to stop all active scans. checkConditions reports
 * location permission and location-service state as a bit mask. A static factory picks the
 * implementation class from the running SDK level.
 */
package com.alibaba.ariver.commonability.bluetooth.ble.compat.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 蓝牙扫描接口兼容封装
 */

public abstract class ScannerCompatDelegate {
    /**
     * The flags are distinct bits (1, 2, 4, 8), so one permission flag and one location-state flag
     * can be ORed together; granted plus open gives 3.
     */
    public static final int CONDITION_GRANTED_LOCATION_PERMISSION = 1;
    public static final int CONDITION_GPS_OPEN_STATE = CONDITION_GRANTED_LOCATION_PERMISSION << 1;
    public static final int CONDITION_DENIED_LOCATION_PERMISSION = CONDITION_GRANTED_LOCATION_PERMISSION << 2;
    public static final int CONDITION_GPS_CLOSE_STATE = CONDITION_GRANTED_LOCATION_PERMISSION << 3;


    public abstract void setScannerFilter(List<ScannerFilter> list);

    public abstract boolean startScan(BluetoothAdapter.LeScanCallback callback);

    public abstract void stopScan(BluetoothAdapter.LeScanCallback callback);

    public abstract void destroy();

    public abstract int checkConditions(Context context);


    @SuppressWarnings("MagicNumber")
    public static ScannerCompatDelegate create(BluetoothAdapter bluetoothAdapter) {
        ScannerCompatDelegate scannerCompatDelegate = null;

        if (Build.VERSION.SDK_INT >= 29) {
            scannerCompatDelegate = new ScannerDelegateImplV29(bluetoothAdapter);
        } else if (Build.VERSION.SDK_INT >= 24) {
            scannerCompatDelegate = new ScannerDelegateImplV24(bluetoothAdapter);
        } else if (Build.VERSION.SDK_INT >= 23) {
            scannerCompatDelegate = new ScannerDelegateImplV23(bluetoothAdapter);
        } else if (Build.VERSION.SDK_INT >= 21) {
            scannerCompatDelegate = new ScannerDelegateImplV21(bluetoothAdapter);
        } else if (Build.VERSION.SDK_INT >= 18) {
            scannerCompatDelegate = new ScannerDelegateImpl(bluetoothAdapter);
        } else {
            scannerCompatDelegate = null;
        }

        return  scannerCompatDelegate;
    }
}
