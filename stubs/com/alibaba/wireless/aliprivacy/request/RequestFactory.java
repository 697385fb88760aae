// Stand-in for the privacy-authorization SDK's request: asks for Android permissions through the app's runtime-permission helper and reports each status.
package com.alibaba.wireless.aliprivacy.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.PermissionRequestListener;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for Android permissions through the app's runtime-permission helper and tells the
 * listener the status of each (result code 1).
 */
public class RequestFactory {

    private static final RequestFactory INSTANCE = new RequestFactory();

    public static RequestFactory getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(final Context context, final String[] androidPermissions,
            final PermissionRequestListener listener) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                Map<String, AuthStatus> result = new LinkedHashMap<String, AuthStatus>();
                for (String permission : androidPermissions) {
                    result.put(permission, ContextCompat.checkSelfPermission(context, permission)
                            == PackageManager.PERMISSION_GRANTED ? AuthStatus.GRANTED : AuthStatus.DENIED);
                }
                listener.onResult(1, result);
            }
        };
        PermissionUtil.buildPermissionTask(context, androidPermissions)
                .setTaskOnPermissionGranted(report)
                .setTaskOnPermissionDenied(report)
                .execute();
    }
}
