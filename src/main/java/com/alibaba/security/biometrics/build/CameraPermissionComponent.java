/*
 * Makes sure the camera permission is granted before detection goes on. ensurePermission checks
 * the permission and, when it is missing, asks the system once. If it is still missing on a later
 * check, the user is told it was denied and the activity finishes. The requested flag carries this
 * ask-once rule across calls, and onPermissionResult records the system's answer.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

/**
 * 检测并申请相机权限
 **/
@ComponentPriority(priority = 9)
public class CameraPermissionComponent extends BaseActivityInterceptor {

    /**
     * Set after the first system request, or as soon as the permission is found granted. A missing
     * permission while this is set leads to finish.
     */
    public boolean requested;
    /**
     * Holds 404 from the request until onPermissionResult stores the first grant result.
     */
    public int permissionResult;

    @Override
    public boolean onInitialize(BaseAlBioActivity baseAlBioActivity, ALBiometricsParams alBioParams, ALBiometricsConfig alBioConfig, ALBiometricsEventListener eventListener) {
        return false;
    }


    /**
     * Returns true whenever the permission is missing, because a request or a denial has then
     * begun; returns false when it is granted.
     */
    @Override
    public boolean ensurePermission(BaseAlBioActivity baseAlBioActivity) {
        // 检测相机权限
        if (PermissionChecker.checkSelfPermission(baseAlBioActivity, "android.permission.CAMERA") != 0) {
            requestCameraPermission(baseAlBioActivity, new String[]{Manifest.permission.CAMERA}, 1);
            return true;
        } else {
            requested = true;
        }
        return false;
    }

    /**
     * 发起相机权限请求
     */
    private void requestCameraPermission(@NonNull Activity activity, @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
        if (!requested) {
            permissionResult = 404;
            requested = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            ActivityUtil2.notifyPermissionDenied(activity);
            activity.finish();
        }
    }

    /**
     * 权限申请结果回调
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, the code used when asking. An empty results array counts
        // as denied and reports error -10103 to the presenter.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                permissionResult = grantResults[0];
            } else {
                permissionResult = PackageManager.PERMISSION_DENIED;
                ServiceLocator.getService(BiometricsPresenter.class).onError(-10103, "CameraPermissionComponent ERROR_DEVICE_CAMERA_NO_PERMISSION");
            }
        }
    }

    @Override
    public boolean onCreateActivity(BaseAlBioActivity baseAlBioActivity) {
        // Navigation happens only while no request or grant has been recorded.
        if (!requested) {
            PermissionNavigator.navigate(baseAlBioActivity, -1, true);
        }
        return false;
    }

    @Override
    public boolean onResumeActivity(BaseAlBioActivity baseAlBioActivity) {
        return false;
    }
}
