package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;

import java.io.File;

/**
 * Where the engine keeps its files.
 */
public class StorageUtils {
    /**
     * The external cache folder when it is usable, else the internal one.
     */
    public static File getCacheDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalCacheDir();
        } catch (RuntimeException ignored) {
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
