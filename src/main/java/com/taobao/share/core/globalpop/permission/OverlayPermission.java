/*
 * Tells whether the app may draw overlay windows. On Android M and later, the platform check
 * Settings.canDrawOverlays decides; on older versions, checkOpPermission asks AppOpsManager
 * instead.
 */
package com.taobao.share.core.globalpop.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

//权限授权
public class OverlayPermission {
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return checkOpPermission(context);
        }
    }

    /**
     * Calls checkOp by reflection with op code 24, the calling uid and the package name, and
     * passes only on MODE_ALLOWED. Any exception or missing class leaves the result false, while
     * versions before KitKat pass unconditionally.
     */
    public static boolean checkOpPermission(Context context){
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class clazz = AppOpsManager.class;
                Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                int ms = (int) method.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
                result = (ms == AppOpsManager.MODE_ALLOWED);
            } else {
                result = true;
            }
        } catch (Exception | NoClassDefFoundError ignored) {
        }
        return result;
    }
}
