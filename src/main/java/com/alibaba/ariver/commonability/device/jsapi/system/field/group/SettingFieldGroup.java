/*
 * Reports whether Bluetooth, location (GPS) and Wi-Fi are switched on. Each is read through
 * SystemUtils on every call, so toggles made between calls show up.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.core.service.SystemUtils;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.DynamicFieldGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingFieldGroup extends DynamicFieldGroup {

    private static final String TAG = "CommonAbility#SettingFieldGroup";

    private static final String BLUETOOTH_ENABLED = "bluetoothEnabled";
    private static final String LOCATION_ENABLED = "locationEnabled";
    private static final String WIFI_ENABLED = "wifiEnabled";

    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>(3);
        list.add(BLUETOOTH_ENABLED);
        list.add(LOCATION_ENABLED);
        list.add(WIFI_ENABLED);
        return list;
    }

    /**
     * The app argument is not used; only the context feeds the checks.
     */
    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> values) {
        // Bluetooth is read without the context, unlike the other two checks.
        values.put(BLUETOOTH_ENABLED, SystemUtils.isBluetoothEnabled());
        values.put(LOCATION_ENABLED, SystemUtils.isGpsEnabled(context));
        values.put(WIFI_ENABLED, SystemUtils.isWifiEnabled(context));
    }

}
