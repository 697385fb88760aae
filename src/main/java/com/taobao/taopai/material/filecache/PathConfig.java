package com.taobao.taopai.material.filecache;

import android.content.Context;

import java.io.File;

/**
 * Where material request results are cached: "material/" in the app's cache directory, set by
 * MaterialCenter.init.
 */
public class PathConfig {

    private static String cacheDir = "";

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "material").getAbsolutePath() + File.separator;
    }

    /** The cache directory with a trailing separator ("" before init). */
    public static String getCacheDir() {
        return cacheDir;
    }
}
