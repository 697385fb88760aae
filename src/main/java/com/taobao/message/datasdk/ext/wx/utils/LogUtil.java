/*
 * Resolves the directory for log files once, then caches it in a static field.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.os.Environment;

import com.taobao.message.datasdk.ext.wx.config.StorageConfig;

import java.io.File;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class LogUtil {

    public static boolean sEnableLogToFile = true;

    private static String sLogFilePath = null;

    /**
     * After the first call, the cached path is returned without touching storage. The debug path
     * is used only in a debug build, and only when the SD card is available or external storage is
     * not removable. The directory is created if it does not exist.
     */
    public static String getLogPath() {
        if (sLogFilePath != null) {
            return sLogFilePath;
        }
        String path;
        if (SysUtil.isDebug() && (WxFileUtil.isSdCardAvailable() || !Environment.isExternalStorageRemovable())) {
            path = StorageConfig.getDebugLogcatPath();
        } else {
            path = StorageConfig.getReleaseLogcatPath();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        sLogFilePath = path;
        return path;
    }
}
