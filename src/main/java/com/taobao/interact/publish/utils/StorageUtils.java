package com.taobao.interact.publish.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the publish screens keep the photos taken and the images saved.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
