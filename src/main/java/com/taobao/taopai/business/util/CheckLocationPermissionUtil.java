/*
 * Handles runtime location permission. checkLocationPermissions collects the coarse and fine
 * location permissions that are not yet granted and requests them under request code 126. The
 * caller then passes the activity's permission result to onRequestPermissionsResult, which returns
 * false if any permission under code 126 was denied. Below Android M nothing is requested and
 * location counts as granted.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class CheckLocationPermissionUtil {

    public static boolean checkLocationPermissions(Activity activity){
        Log.error("TPLocLog","checkLocationPermissions");
        // Before M, permissions are granted at install time, so the method goes straight to
        // returning true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.error("TPLocLog","SDK_INT>=M");
            List<String> denyLists =new ArrayList<>();
            addPermission(activity,denyLists,Manifest.permission.ACCESS_COARSE_LOCATION);
            addPermission(activity,denyLists,Manifest.permission.ACCESS_FINE_LOCATION);
            if (denyLists.size() > 0  ){
                Log.error("TPLocLog","requestPermissions");
                String[] requestPermissions = denyLists.toArray(new String[0]);
                // Returns false so the caller waits for onRequestPermissionsResult instead of
                // going on with location.
                activity.requestPermissions(requestPermissions,126);
                return false;
            }
        }
        return true;
    }

    public static boolean onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is cancelled, is treated as success.
        if (grantResults == null || grantResults.length == 0) {
            return true;
        }

        boolean allPermissionGranted = true;
        switch (requestCode){
            case 126:
                // The toast is shown once for each denied permission, so two denials show it
                // twice.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showShortToast(activity, "请先开启定位权限");
                        allPermissionGranted = false;
                    }
                }
                break;
            // Results for any other request code are not inspected and count as granted.
            default:break;
        }
        return allPermissionGranted;
    }

    private static boolean addPermission(Activity activity,List<String> deniedPermissions,String permission){
        Log.error("TPLocLog","addPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission is recorded as denied whether or not a rationale would be shown.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
                // Returns false only for a denied permission with no rationale to show; every
                // other case returns true.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {

                    return false;
                }
            }
        }
        return true;
    }
}
