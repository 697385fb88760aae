/*
 * Reports notification, camera, location and microphone authorization as booleans. SystemUtils is
 * queried on every call, and nothing is cached in this class.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.core.service.SystemUtils;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.DynamicFieldGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionFieldGroup extends DynamicFieldGroup {

    private static final String NOTIFICATION_AUTHORIZED = "notificationAuthorized";
    private static final String CAMERA_AUTHORIZED = "cameraAuthorized";
    private static final String LOCATION_AUTHORIZED = "locationAuthorized";
    private static final String MICROPHONE_AUTHORIZED = "microphoneAuthorized";

    /**
     * Key order here differs from the order of puts, which does not matter for a map.
     */
    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>();
        list.add(CAMERA_AUTHORIZED);
        list.add(LOCATION_AUTHORIZED);
        list.add(MICROPHONE_AUTHORIZED);
        list.add(NOTIFICATION_AUTHORIZED);
        return list;
    }

    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> values) {
        // Notification state is checked on every API level.
        values.put(NOTIFICATION_AUTHORIZED, SystemUtils.isNotificationsEnabled(context));
        // Before API 23, Android grants permissions at install time rather than at runtime. The
        // three runtime-permission fields are therefore reported true without a check.
        if (Build.VERSION.SDK_INT < 23) {
            values.put(CAMERA_AUTHORIZED, true);
            values.put(LOCATION_AUTHORIZED, true);
            values.put(MICROPHONE_AUTHORIZED, true);
        } else {
            values.put(CAMERA_AUTHORIZED,
                    SystemUtils.hasPermission(context, Manifest.permission.CAMERA));
            // Location counts as authorized when either coarse or fine access is granted, so
            // coarse access alone still gives true.
            values.put(LOCATION_AUTHORIZED,
                    SystemUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        SystemUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
            values.put(MICROPHONE_AUTHORIZED,
                    SystemUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO));
        }
    }
}
