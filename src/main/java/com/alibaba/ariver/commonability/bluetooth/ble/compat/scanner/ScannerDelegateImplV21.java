/*
 * Scans through BluetoothLeScanner on API 21 and later while keeping the caller's LeScanCallback
 * interface. setScannerFilter turns each ScannerFilter into one system ScanFilter. startScan
 * passes those filters and the scan settings to the system. A ScanCallback wrapper turns each
 * ScanResult back into device, rssi and record bytes. The wrapper map here is separate from the
 * parent's private map, so this class overrides start, stop and destroy to use it.
 */
package com.alibaba.ariver.commonability.bluetooth.ble.compat.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙扫描接口兼容
 * 安卓5.0以上，6.0一下使用这个接口
 * CommonAbility#ScannerDelegateImplV21
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ScannerDelegateImplV21 extends ScannerDelegateImpl {

    private static final String TAG = "CommonAbility#ScannerDelegateImplV21";

    // 扫描过滤器
    private List<ScanFilter> mFilters = new ArrayList<>();

    /**
     * Maps each caller callback to the ScanCallback registered with the scanner. The parent's map
     * of LeScanCallback wrappers is not used here.
     */
    private Map<BluetoothAdapter.LeScanCallback, ScanCallback> mLeScanClients =
            new ArrayMap<>();


    /**
     * getScanSettings creates this on first use unless setScanSettings was called first. Setting
     * it to null brings back the default on the next scan.
     */
    private ScanSettings mSettings;

    ScannerDelegateImplV21(@NonNull BluetoothAdapter adapter) {
        super(adapter);
    }

    private List<ScanFilter> getFilters() {
        return mFilters;
    }

    protected ScanSettings createDefaultScanSettings() {
        // Low-latency mode gives the fastest results. Subclasses override this method to change
        // the default.
        return new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    /*创造  wrapper*/
    protected ScanCallback createScanCallbackWrapper(final BluetoothAdapter.LeScanCallback callback) {
        return new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {

                if (callback == null || result.getDevice() == null) {
                    return;
                }

                // scanBytes stays null when the result has no scan record, so the caller may
                // receive null.
                byte[] scanBytes = null;
                if (result.getScanRecord() != null && result.getScanRecord().getBytes() != null) {
                    scanBytes = result.getScanRecord().getBytes();
                }

                /*过滤器已在 startScan 中传给系统扫描*/
                RVLogger.d(TAG, "onLeScan#device:" + result.getDevice().getAddress() + ",rssi:" + result.getRssi() + ",scanRecord" + Arrays.toString(scanBytes));
                callback.onLeScan(result.getDevice(), result.getRssi(), scanBytes);

            }

            // Batch results are ignored. Under the default report delay of zero, results arrive
            // one at a time through onScanResult.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Failures are only logged. The caller is not told, and its map entry stays.
                RVLogger.d(TAG, "onScanFailed#errorCode:" + errorCode);
            }
        };
    }


    /*停止所有扫描*/
    @Override
    public void destroy() {

        if (getLeScanClients().isEmpty() || getBluetoothAdapter() == null) {
            return;
        }

        BluetoothLeScanner bluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
        // If no scanner is available, for example with Bluetooth off, the method returns without
        // clearing the map.
        if (bluetoothLeScanner == null) {
            return;
        }

        // 停止所有扫描
        for (ScanCallback callback : getLeScanClients().values()) {
            bluetoothLeScanner.stopScan(callback);
        }

        // 清空所有保存的扫描结果回调
        getLeScanClients().clear();


    }

    Map<BluetoothAdapter.LeScanCallback, ScanCallback> getLeScanClients() {
        return mLeScanClients;
    }

    protected android.bluetooth.le.ScanSettings getScanSettings() {
        if (mSettings == null) {
            mSettings = createDefaultScanSettings();
        }

        return mSettings;
    }

    public void setScanSettings(ScanSettings scanSettings) {
        mSettings = scanSettings;
    }

    @Override
    public void setScannerFilter(List<ScannerFilter> list) {
        getFilters().clear();


        if (list != null && !list.isEmpty()) {
            for (ScannerFilter filter : list) {

                // All fields of one ScannerFilter go into a single ScanFilter. A device must match
                // every set field of one entry, and the scan admits a device that matches any
                // entry. For example, {name A, uuid U} needs both A and U.
                ScanFilter.Builder builder = new ScanFilter.Builder()
                        .setDeviceAddress(filter.deviceAddress)
                        .setDeviceName(filter.deviceName);
                if (!TextUtils.isEmpty(filter.serviceUUID)) {
                    // ParcelUuid.fromString throws on a malformed UUID string.
                    builder.setServiceUuid(ParcelUuid.fromString(filter.serviceUUID));
                }
                ScanFilter scanFilter = builder.build();

                getFilters().add(scanFilter);
            }
        }
    }

    @Override
    public boolean startScan(BluetoothAdapter.LeScanCallback callback) {

        if (getBluetoothAdapter() == null || callback == null) {
            return false;
        }

        BluetoothLeScanner bluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            return false;
        }

        if (getLeScanClients().containsKey(callback)) {
            stopScan(callback);
        }

        ScanCallback wrapper = createScanCallbackWrapper(callback);
        getLeScanClients().put(callback, wrapper);
        // An empty filter list lets the system report every device. This system call returns
        // nothing, so true only means the scan was requested.
        bluetoothLeScanner.startScan(getFilters(), getScanSettings(), wrapper);
        return true;
    }

    @Override
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        if (getBluetoothAdapter() == null || callback == null) {
            return;
        }

        // 确认是否为已保存的扫描结果回调
        if (!getLeScanClients().containsKey(callback)) {
            return;
        }

        // The entry is removed before the scanner check, so it is dropped even when the scan
        // cannot be stopped.
        ScanCallback wrapper = getLeScanClients().remove(callback);
        if (wrapper == null) {
            return;
        }

        BluetoothLeScanner bluetoothLeScanner = getBluetoothAdapter().getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            return;
        }

        bluetoothLeScanner.stopScan(wrapper);
    }

}
