/*
 * Helpers for placing recording files on external storage: getBasePath returns the folder path
 * with a trailing slash, and createFileName builds a timestamped name to append to it.
 */
package com.taobao.android.miniaudio.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
    public static String FILE_SUFFIX = ".aac";
    public static String getBasePath(Context context) {
        // When storage is mounted, returns the external storage directory plus "/Taobao/" and
        // creates that folder first if it is absent. Otherwise it shows a toast and returns null,
        // which callers must handle.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File taobao = new File(sdCardDir.toString() + "/Taobao/");
            if (!taobao.exists()) {
                taobao.mkdir();
            }
            return sdCardDir.toString() + "/Taobao/";
        }else {
            Toast.makeText(context,"请查看您的SD卡是否存在！",Toast.LENGTH_SHORT).show();
            return null;
        }
    }
    /**
     * 一个录音文件名
     * @param format 扩展名
     * @return 录音文件名
     */
    public static String createFileName(String format) {
        // Builds "TB_" + yyyyMMdd_HHmmss + format, so FILE_SUFFIX yields names of the form
        // TB_yyyyMMdd_HHmmss.aac. Two calls within the same second give the same name.
        StringBuilder sb = new StringBuilder();
        sb.append("TB_");
        // 时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        sb.append(dateFormat.format(date));
        sb.append(format);
        return sb.toString();
    }
}
