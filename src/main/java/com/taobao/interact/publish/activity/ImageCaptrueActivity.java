/*
 * Camera version of the image acquisition activity. onCreate commits a tracking event carrying the
 * configured bizCode. startChannelActivity, called by the base class once permissions are granted,
 * launches the system camera with request code 2. The camera is told to write the photo to a fixed
 * file in the cache directory, and that file's URI is returned so the base class can process the
 * image when the camera returns.
 */
package com.taobao.interact.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.utils.StorageUtils;
import com.taobao.statistic.TBS;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class ImageCaptrueActivity extends ImageChannelActivity {


    /**
     * On API 24+ with a target SDK of 24+, a content URI from FileProvider with the fixed
     * authority is used instead of a file URI; null arguments throw at once.
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24 && context.getApplicationInfo().targetSdkVersion >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.taobao.taobao.interactProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /*
        获取系统相机包名
     */
    public String getSystemCameraPackageName() {
        // Scans installed applications for a system app whose lowercased package name contains
        // both fixed substrings, returning the first match in list order, or null when none
        // matches; comparing with 1 works because FLAG_SYSTEM is the lowest bit.
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES );
        for (int i = 0; i < apps.size(); i++) {
            ApplicationInfo applicationInfo = apps.get(i);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {

                String packNameLowerCase = applicationInfo.packageName.toLowerCase();

                if (packNameLowerCase.contains("camera") && packNameLowerCase.contains("com.google")) {
                    return applicationInfo.packageName;
                }
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String bizCode = ConfigurationManager.getInstance().getPublishConfig().getBizCode();

        Properties properties = new Properties();
        // A null bizCode is sent as a single space.
        properties.put("bizCode", bizCode == null ? " " : bizCode);

        TBS.Ext.commitEvent("Page_ISDK_Publish_Img-SingleImg",properties);
    }

    @Override
    protected Uri startChannelActivity() {
        // Without mounted external storage, no camera is launched and null is returned, leaving
        // the base class's imageUri null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cachePath = StorageUtils.getCacheDirectory(this);
            // The same file name is used every time, so each capture overwrites the previous one.
            File outFile = new File(cachePath, "cache-photo.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(this, outFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 2 is one of the two codes ImageChannelActivity.onActivityResult treats
            // as an acquired image.
            startActivityForResult(intent, 2);
            // The base class keeps this file URI; a data URI in the camera's result intent, if
            // present, replaces it later.
            return Uri.fromFile(outFile);
        }
        return null;
    }
}
