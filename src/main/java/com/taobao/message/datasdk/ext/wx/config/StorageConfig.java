/*
 * Builds and caches the storage paths used for files, logs, crashes, expressions and thumbnails.
 * The paths hang off two roots: basePath is a WXOPENIM folder under the app's external files
 * directory, and rootPath is a folder named after the package under the external storage root.
 * Each getter builds its path on first use and keeps it in a static field. Only getFilePath and
 * getLogPath also create the directory on disk. Nothing is synchronized, so concurrent first calls
 * may each build the same string.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.os.Environment;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.R;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;

import java.io.File;

public class StorageConfig {

    /**
     * Read once when the class loads, so later changes to the external storage location are not
     * picked up.
     */
    public final static String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String packageName;
    private static String rootPath = null;
    private static String basePath = null;
    private static String filePath = null;
    private static String smileyPath = null;
    private static String thumbRootPath = null;
    private static String debugLogcatPath = null;
    private static String releaseLogcatPath = null;
    private static String crashPath = null;
    private static String heapPath = null;
    private static String monitorPath = null;
    private static String headPath = null;
    private static String tcmsLogPath = null;
    private static String patchPath = null;
    private static String expressionPath = null;
    private static String customExpressionPath = null;
    private static String sLogFilePath;

    public static String getBasePath() {
        if (TextUtils.isEmpty(basePath)) {
            basePath = SysUtil.getApplication().getExternalFilesDir(null) + "/WXOPENIM";
        }

        return basePath;
    }

    public static String getCrashPath() {
        if (TextUtils.isEmpty(crashPath)) {
            crashPath = getBasePath() + "/crash";
        }
        return crashPath;
    }

    public static String getCustomExpressionPath() {
        if (TextUtils.isEmpty(customExpressionPath)) {
            customExpressionPath = getExpressionPath() + "/custom";
        }

        return customExpressionPath;
    }

    public static String getDebugLogcatPath() {
        if (TextUtils.isEmpty(debugLogcatPath)) {
            // Ends with a slash, unlike most other paths here, so callers can append a file name
            // directly.
            debugLogcatPath = getBasePath() + "/wxlog/";
        }
        return debugLogcatPath;
    }

    private static String getExpressionPath() {
        if (TextUtils.isEmpty(expressionPath)) {
            expressionPath = getRootPath() + "/expression";
        }
        return expressionPath;
    }

    /**
     * The directory is checked and created on every call, not just the first, so it is recreated
     * if it was deleted. A null or empty value from setFilePath makes this rebuild the default
     * under basePath.
     */
    public static String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            filePath = getBasePath() + "/file";
        }
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return filePath;
    }

    public static String getHeadPath() {
        if (TextUtils.isEmpty(headPath)) {
            headPath = getRootPath() + "/head";
        }
        return headPath;
    }

    public static String getHeapPath() {
        if (TextUtils.isEmpty(heapPath)) {
            heapPath = getBasePath() + "/heap";
        }
        return heapPath;
    }

    public static String getLogPath() {

        // Unlike the other getters this checks only for null, and the debug or release choice
        // below is made once and then kept, so later SD card changes never switch the log
        // directory.
        if (sLogFilePath != null) { return sLogFilePath;
        }
        String path;
        // The external debug log folder is used only in debug builds, and only when an SD card is
        // available or external storage is not removable. Otherwise logs go under the app's
        // internal files directory.
        if (SysUtil.isDebug() && (WxFileUtil.isSdCardAvailable() || !Environment.isExternalStorageRemovable())) {
            path = getDebugLogcatPath();
        } else {
            path = getReleaseLogcatPath();
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        sLogFilePath = path;

        return path;

    }

    public static String getMonitorPath() {
        if (TextUtils.isEmpty(monitorPath)) {
            monitorPath = getBasePath() + "/monitor";
        }

        return monitorPath;
    }

    private static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = SysUtil.getApplication().getPackageName();
        }

        return packageName;
    }

    public static String getPatchPath() {
        if (TextUtils.isEmpty(patchPath)) {
            patchPath = getRootPath() + "/patch";
        }
        return patchPath;
    }

    public static String getReleaseLogcatPath() {
        if (TextUtils.isEmpty(releaseLogcatPath)) {
            releaseLogcatPath = SysUtil.getApplication().getFilesDir().getPath() + "/wxlog/";
        }
        return releaseLogcatPath;
    }

    public static String getRootPath() {
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = ROOT + "/" + getPackageName();
        }
        return rootPath;
    }

    public static String getSmileyPath() {
        if (TextUtils.isEmpty(smileyPath)) {
            smileyPath = getBasePath() + "/smiley";
        }
        return smileyPath;
    }

    public static String getTcmsLogPath() {
        if (TextUtils.isEmpty(tcmsLogPath)) {
            tcmsLogPath = getBasePath() + "/tcmslog/";
        }
        return tcmsLogPath;
    }

    public static String getThumbRootPath() {
        if (TextUtils.isEmpty(thumbRootPath)) {
            thumbRootPath =
                    getRootPath()+ File.separator+SysUtil.getApplication().getString(R.string.aliyw_chat_album);
        }
        return thumbRootPath;
    }

    /**
     * Replaces the cached file path; getFilePath creates this directory on its next call.
     */
    public static void setFilePath(String filePath) {
        StorageConfig.filePath = filePath;
    }
}
