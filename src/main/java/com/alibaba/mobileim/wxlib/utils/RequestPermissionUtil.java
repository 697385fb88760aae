package com.alibaba.mobileim.wxlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * Runtime permission checks of the WangXin pages.
 */
public class RequestPermissionUtil {

    private static final int REQUEST_READ_SD_CARD = 0x5d;

    /**
     * Answers onSuccess when the app may read external storage; else asks the user for it and
     * answers onError, so the caller's action runs on a later try once it is granted.
     */
    public static void requestReadSdCardPermission(Activity activity, IWxCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_SD_CARD);
        callback.onError(0, "no permission to read external storage");
    }
}
