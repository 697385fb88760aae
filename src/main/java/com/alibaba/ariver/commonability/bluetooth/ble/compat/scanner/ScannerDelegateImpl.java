/*
 * Scans through the adapter's startLeScan and stopLeScan for API 18 to 20. Each caller callback is
 * wrapped so that name and address filters are applied in the app, while service UUIDs go to the
 * system scan. The map holds the caller callback as the key and the wrapper as the value. The
 * adapter only sees the wrapper, so stopScan and destroy look it up in the map to stop the right
 * scan.
 */
package com.alibaba.ariver.commonability.bluetooth.ble.compat.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 蓝牙扫描接口兼容
 * 安卓4.3以上，5.0一下使用这个接口
 * CommonAbility#ScannerDelegateImpl

 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ScannerDelegateImpl extends ScannerCompatDelegate {

    private static final String TAG = "CommonAbility#ScannerDelegateImpl";

    /**
     * One entry per caller callback. The value is the wrapper actually registered with the
     * adapter.
     */
    private Map<BluetoothAdapter.LeScanCallback, BluetoothAdapter.LeScanCallback> mLeScanClients =
            new ArrayMap<>();


    /**
     * UUIDs are read only when startScan runs. Names and addresses are read on every result, so
     * changing them during a scan takes effect at once.
     */
    private List<String> mServiceUUIDs = new ArrayList<>();


    private List<String> mDeviceNames = new ArrayList<>();


    private List<String> mDeviceAddress = new ArrayList<>();

    private BluetoothAdapter mBluetoothAdapter;

    ScannerDelegateImpl(@NonNull BluetoothAdapter adapter) {
        mBluetoothAdapter = adapter;
    }


    private BluetoothAdapter.LeScanCallback createLeScanCallbackWrapper(final BluetoothAdapter.LeScanCallback callback) {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                if (device == null || callback == null) {
                    return;
                }

                /*发现未过滤前所有设备*/
                if (mDeviceAddress.isEmpty() && mDeviceNames.isEmpty()) {
                    // With no name or address filter, every result is forwarded. A filter holding
                    // only UUIDs also lands here, because UUID matching is left to the system
                    // scan.
                    RVLogger.d(TAG, "onLeScan#device:" + device.getAddress() + ",rssi:" + rssi + ",scanRecord"+ scanRecord);
                    callback.onLeScan(device, rssi, scanRecord);
                    return;
                }

               /*过滤扫描出设备*/
                if (mDeviceAddress.contains(device.getAddress()) || mDeviceNames.contains(device.getName())) {
                    // A device passes if its address or its name is listed. With filters {name A}
                    // and {address X}, a device named A at any address is forwarded.
                    RVLogger.d(TAG, "onLeScan#device:" + device.getAddress() + ",rssi:" + rssi + ",scanRecord"+ scanRecord);
                    callback.onLeScan(device, rssi, scanRecord);
                }
            }
        };
    }


    private Map<BluetoothAdapter.LeScanCallback, BluetoothAdapter.LeScanCallback> getLeScanClients() {
        return mLeScanClients;
    }


    @Override
    public void destroy() {

        if (getLeScanClients().isEmpty()) {
            return;
        }

        // 停止所有扫描
        for (BluetoothAdapter.LeScanCallback callback : getLeScanClients().values()) {
            // The values are the wrappers, which are what was registered with the adapter.
            getBluetoothAdapter().stopLeScan(callback);
        }

        getLeScanClients().clear();
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    @Override
    public void setScannerFilter(List<ScannerFilter> list) {
        mServiceUUIDs.clear();
        mDeviceNames.clear();
        mDeviceAddress.clear();
        // The lists are cleared first, so a null or empty list removes all filters.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (ScannerFilter filter : list) {
            /*过滤UUID*/
            if (!TextUtils.isEmpty(filter.serviceUUID)) {
                mServiceUUIDs.add(filter.serviceUUID);
            }

            /*过滤设备名称*/
            if (!TextUtils.isEmpty(filter.deviceName)) {
                mDeviceNames.add(filter.deviceName);
            }

            /*过滤地址*/
            if (!TextUtils.isEmpty(filter.deviceAddress)) {
                mDeviceAddress.add(filter.deviceAddress);
            }

        }
    }

    @Override
    public boolean startScan(BluetoothAdapter.LeScanCallback callback) {

        if (getBluetoothAdapter() == null || callback == null) {
            return false;
        }

        BluetoothAdapter.LeScanCallback wrapper = createLeScanCallbackWrapper(callback);

        // Restarting with the same callback stops its earlier scan, so the old wrapper is not left
        // running when the map entry is replaced.
        if (getLeScanClients().containsKey(callback)) {
            stopScan(callback);
        }

        //保存新的监听回调
        getLeScanClients().put(callback, wrapper);

        // An empty UUID list gives an empty array. UUID.fromString throws on a malformed string.
        UUID[] serviceUuids = new UUID[mServiceUUIDs.size()];
        for (int i = 0; i < serviceUuids.length; i++) {
            serviceUuids[i] = UUID.fromString(mServiceUUIDs.get(i));
        }

        // The map entry stays even when the adapter returns false.
        boolean bSuccess = getBluetoothAdapter().startLeScan(serviceUuids, wrapper);

        return bSuccess;
    }

    @Override
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        if (getBluetoothAdapter() == null || callback == null) {
            return;
        }

        if (!getLeScanClients().containsKey(callback)) {
            return;
        }

        BluetoothAdapter.LeScanCallback wrapper = getLeScanClients().get(callback);

        if (wrapper == null) {
            return;
        }

        getBluetoothAdapter().stopLeScan(wrapper);
        // The entry is removed only after the scan is stopped, and only when a wrapper was found.
        getLeScanClients().remove(callback);

    }

    @Override
    public int checkConditions(Context context) {
        // Below API 23 no runtime check is made; it always reports granted and open, which is 3.
        return ScannerCompatDelegate.CONDITION_GPS_OPEN_STATE | ScannerCompatDelegate.CONDITION_GRANTED_LOCATION_PERMISSION;
    }
}
