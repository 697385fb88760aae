/*
 * Checks and requests the runtime permissions that recording, picking and editing need, and turns
 * denied results into a toast per permission. The check methods collect what is missing through
 * addPermissionIfMissing, ask the Activity for it under a request code and return false, so the
 * caller waits. The Activity later passes the outcome to onPermissionsResult, which handles only
 * code 125. Below API 23 the checks report everything as granted without asking, matching the
 * platform's install-time permission model.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;

import com.taobao.taopai.business.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * storagePermissions is the set checkOrRequestPermissions walks.
     */
    public static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    /**
     * Maps permission names to API levels, mostly Build.VERSION_CODES constants; it is filled once
     * in the static block below.
     */
    private static final SimpleArrayMap<String, Integer> permissionCodeMap;

    static {
        String[] cameraAndStoragePermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionCodeMap = new SimpleArrayMap<>(8);
        permissionCodeMap.put("com.android.voicemail.permission.ADD_VOICEMAIL", Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        permissionCodeMap.put("android.permission.BODY_SENSORS", 20);
        permissionCodeMap.put("android.permission.READ_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        permissionCodeMap.put("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.JELLY_BEAN);
        permissionCodeMap.put("android.permission.USE_SIP", Build.VERSION_CODES.GINGERBREAD);
        permissionCodeMap.put("android.permission.WRITE_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        permissionCodeMap.put("android.permission.SYSTEM_ALERT_WINDOW", Build.VERSION_CODES.M);

        permissionCodeMap.put("android.permission.WRITE_SETTINGS", Build.VERSION_CODES.M);
    }

    /**
     * The check stops at the first missing permission but then requests all four, already-granted
     * ones included, under the caller's requestCode; the local array shadows the one-entry
     * audioPermissions field. For example, with audio granted and storage read denied, the loop
     * breaks at index 1, all four are requested and false is returned.
     */
    public static boolean requestRecordPermissions(Activity activity, int requestCode) {
        String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        int length = audioPermissions.length;
        boolean hasGranted = true;

        for (int i = 0; i < length; i++) {
            hasGranted = PermissionChecker.checkSelfPermission(activity, audioPermissions[i])
                    == PermissionChecker.PERMISSION_GRANTED;
            if (!hasGranted) {
                break;
            }
        }

        if (!hasGranted) {
            ActivityCompat.requestPermissions(activity, audioPermissions, requestCode);
        }
        return hasGranted;
    }

    /**
     * Requests only the missing permissions under code 125 and returns false, so the caller
     * proceeds once onPermissionsResult reports back; true means nothing is missing.
     */
    public static boolean checkStorageAndCameraPermissions(Activity activity) {
        if(Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<String>();
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.CAMERA);
            if(permissionsNeeded.size() > 0) {
                String[] permissionsArray = permissionsNeeded.toArray(new String[]{});
                activity.requestPermissions(permissionsArray, 125);
                return false;
            } else {
                return true;
            }
        }else {
            return true;
        }
    }

    /**
     * Same flow as checkStorageAndCameraPermissions with audio added; checkRecordPermissions below
     * checks this same set in the same order.
     */
    public static boolean checkAllPermissions(Activity activity) {
        if(Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<String>();
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.RECORD_AUDIO);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.CAMERA);
            if(permissionsNeeded.size() > 0) {
                String[] permissionsArray = permissionsNeeded.toArray(new String[]{});
                activity.requestPermissions(permissionsArray, 125);
                return false;
            } else {
                return true;
            }
        }else {
            return true;
        }
    }

    public static boolean checkRecordPermissions(Activity activity) {
        if(Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<String>();
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.RECORD_AUDIO);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermissionIfMissing(activity, permissionsNeeded, Manifest.permission.CAMERA);
            if (permissionsNeeded.size() > 0) {
                String[] permissionsArray = permissionsNeeded.toArray(new String[]{});
                activity.requestPermissions(permissionsArray, 125);
                return false;
            } else {
                return true;
            }
        }else {
            return true;
        }
    }

    /**
     * Empty results and any request code other than 125 count as granted, so only requests made
     * under 125 reach the toasts.
     */
    public static boolean onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return true;
        }
        if (requestCode != 125) {
            return true;
        }

        boolean granted = true;
        // The loop does not stop at the first denial, so each denied permission shows its own
        // toast; for example, audio and camera both denied gives two toasts and false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Camera text is the fallback, so a denied permission outside the four known ones
                // still shows the camera message.
                int denyTip = R.string.taopai_recorder_camera_permission_deny;

                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                    denyTip = R.string.taopai_recorder_audio_permission_deny;
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    denyTip = R.string.taopai_recorder_write_sdcard_permission_deny;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                    denyTip = R.string.taopai_recorder_read_sdcard_permission_deny;
                } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    denyTip = R.string.taopai_recorder_camera_permission_deny;
                }

                ToastUtil.showShortToast(activity, activity.getResources().getString(denyTip));
                granted = false;
            }
        }
        return granted;
    }

    /**
     * Returns true when the storage permissions are granted; otherwise requests them under
     * requestCode and returns false.
     */
    public static boolean checkOrRequestPermissions(Activity activity, int requestCode) {
        // Below API 23, addPermissionIfMissing adds nothing, so the list stays empty and true is
        // returned without a request.
        List<String> missing = new ArrayList<String>();
        for (String permission : storagePermissions) {
            addPermissionIfMissing(activity, missing, permission);
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * An empty array passes the loop and returns true.
     */
    public static boolean areAllGranted(int[] grantResults)
    {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the permission when it is not granted. Returns false only when it was added and the
     * Activity says no rationale should be shown, and true otherwise, including below API 23,
     * where nothing is checked.
     */
    private static boolean addPermissionIfMissing(Activity activity,
                                               List<String> permissionsNeeded, String permission) {
        if(Build.VERSION.SDK_INT >= 23) {
            if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
                if(!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        }

        return true;
    }
}
