package com.taobao.message.kit.util;

import android.os.Environment;

import java.io.File;

/**
 * The free space, in megabytes, of the storage that downloads are written to: the external
 * storage when it is mounted, else the app's internal files; -1 when it cannot be told.
 */
public class StorageUtil {

    public static long getFreeSize() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory()
                : (Env.getApplication() == null ? null : Env.getApplication().getFilesDir());
        if (dir == null || !dir.exists()) {
            return -1L;
        }
        return FileUtil.getFreeMSpace(dir);
    }
}
