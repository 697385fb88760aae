package com.taobao.message.kit.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers of the message kit.
 */
public class FileUtil {

    /**
     * Path of a cache file or folder of the app: in the external cache when external storage is
     * mounted (or not removable) and the app has one, otherwise in the internal cache.
     */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath() + File.separator + uniqueName;
    }
}
