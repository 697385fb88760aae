/*
 * Supplies build properties as static fields: five names are listed, and putStaticValues writes a
 * value for each from android.os.Build, plus a fixed platform name.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;
import android.os.Build;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.StaticFieldGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemPropFieldGroup extends StaticFieldGroup {
    private static final String API_LEVEL = "apiLevel";
    private static final String BRAND = "brand";
    private static final String SYSTEM = "system";
    private static final String PLATFORM = "platform";
    private static final String MODEL = "model";

    @Override
    public List<String> getFieldNames() {
        // A new list is built on every call, so a caller's changes never reach other calls.
        List<String> supportedFields = new ArrayList<>(5);
        supportedFields.add(API_LEVEL);
        supportedFields.add(BRAND);
        supportedFields.add(SYSTEM);
        supportedFields.add(PLATFORM);
        supportedFields.add(MODEL);
        return supportedFields;
    }

    @Override
    protected void putStaticValues(Context context, App app, Map<String, Object> map) {
        // Stored as an Integer, unlike the String values below.
        map.put(API_LEVEL, Build.VERSION.SDK_INT);
        map.put(BRAND, Build.BRAND);
        map.put(SYSTEM, Build.VERSION.RELEASE);
        // Manufacturer and model are joined by one space, so "X" and "Y" give "X Y".
        map.put(MODEL, Build.MANUFACTURER + " " + Build.MODEL);
        map.put(PLATFORM, "Android");
    }
}
