/*
 * Chooses a cache directory for the app, preferring external storage when asked, when it is
 * mounted and when the storage permission test passes. Otherwise it falls back to the internal
 * cache directory. getCacheDirectoryPath gives native code the preferred choice as a path string.
 */
package com.taobao.android.librace.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {

    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        // The checks run in order, so the external directory is looked up only when all three
        // pass.
        if (preferExternal && isExternalStorageMounted() && hasStoragePermission(context)) {
            dir = getExternalCacheDirectory(context);
        }
        // getExternalCacheDir can return null even when storage looks mounted, and this fallback
        // means a directory is still returned.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static boolean hasStoragePermission(Context context) {
        // From API 19 the method returns true without any check. Only older versions ask
        // checkCallingOrSelfPermission for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return hasWriteExternalPermission(context);
        }
    }

    private static boolean hasWriteExternalPermission(Context context) {
        return context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Keep
    public static String getCacheDirectoryPath(Context context) {
        File file = getCacheDirectory(context, true);
        return file.getPath();
    }

    public static boolean isExternalStorageMounted() {
        String state = "";
        try {
            // A NullPointerException here leaves state empty, and the method then reports storage
            // as not mounted.
            state = android.os.Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or removed storage
        // counts as unavailable.
        if ("mounted".equals(state)) {
            return true;
        }
        return false;
    }

    public static File getExternalCacheDirectory(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            return context.getExternalCacheDir();
        } else {
            // Below API 9, the cache directory is built from the external files directory and the
            // package name, and it is created if missing.
            File dataDir = context.getExternalFilesDir(null);
            File cacheDir = new File(dataDir + context.getPackageName() + "/cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir;
        }
    }
}
