package com.taobao.taopai.workspace;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the media of the app lives: named directories under "taopai" in the app's external files
 * (or, when there is no external storage, internal files) and cache roots. The directories are
 * not created here.
 */
public class DirectoryLayout {

    static final String ROOT = "taopai";

    public static File getDirectory(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (null == base) {
            base = context.getFilesDir();
        }
        return new File(new File(base, ROOT), name);
    }

    public static File getCacheDirectory(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (null == base) {
            base = context.getCacheDir();
        }
        return new File(new File(base, ROOT), name);
    }

    /**
     * The named directory under every cache root, external first.
     */
    public static File[] getCacheDirectories(Context context, String name) {
        ArrayList<File> dirs = new ArrayList<>(2);
        File external = context.getExternalCacheDir();
        if (null != external) {
            dirs.add(new File(new File(external, ROOT), name));
        }
        dirs.add(new File(new File(context.getCacheDir(), ROOT), name));
        return dirs.toArray(new File[0]);
    }
}
