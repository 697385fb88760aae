/*
 * Small helpers that format byte counts as MB text, show a short toast, and turn a timestamp
 * string into epoch milliseconds. Others read image hints (hash, suffix, width, height) from a
 * network URL's query parameters. The URL readers do not throw for empty, missing or non-numeric
 * values and fall back to fixed defaults instead. getLocalExpressions uses them on each
 * expression's dynamic URL.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.taobao.message.kit.util.MD5Util;

import java.sql.Timestamp;

public class Utils {

    /**
     * 格式化文件大小
     *
     * @param size 字节
     * @return 带MB标识
     */

    public static String formatFileSizeM(long size, boolean compact) {
        // The size is divided by 1024 twice, so 5,242,880 bytes gives 5.0; compact output is then
        // 5.0 MB and full output 5.00 MB. String.format uses the default locale, so the decimal
        // mark may be a comma.
        float sizeM = size / 1024f / 1024f;
        String ret;
        if (sizeM < 1) {// 小于1MB，显示2位小数
            ret = String.format("%.2f", sizeM);
        } else if (sizeM < 10) {// 大于1MB，小于10M，显示1位或2位小数。
            if (compact) {
                ret = String.format("%.1f", sizeM);
            } else {
                ret = String.format("%.2f", sizeM);
            }
        } else if (sizeM < 100) {// 大于10MB，小于100M，显示0位或2位小数。
            if (compact) {
                ret = String.format("%.0f", sizeM);
            } else {
                ret = String.format("%.2f", sizeM);
            }
        } else {// 大于100MB，显示0位小数。
            ret = String.format("%.0f", sizeM);
        }
        ret = ret + " MB";
        return ret;
    }

    public static void showShort(Context context, String info) {
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * get md5
     *
     * @param path fileId or netUrl or path
     */
    public static String safeGetMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // For a network URL the hash is the fileId query parameter without its extension, e.g.
        // fileId=abc123.gif gives abc123. No fileId, or no dot in it, gives an empty string.
        if (URLUtil.isNetworkUrl(path)) {//http
            String fileId = Uri.parse(path).getQueryParameter("fileId");
            if (TextUtils.isEmpty(fileId)) {
                return "";
            }
            int index = fileId.lastIndexOf(".");
            if (index == -1) {
                return "";
            }
            return fileId.substring(0, index);
        } else {
            // Any other path string is passed to MD5Util's getMD5String.
            return MD5Util.getInstance().getMD5String(path);
        }
    }

    public static String safeGetSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "jpg";
        }
        if (URLUtil.isNetworkUrl(path)) {
            String ext = Uri.parse(path).getQueryParameter("suffix");
            if (TextUtils.isEmpty(ext)) {
                return "jpg";
            } else {
                return ext;
            }
        } else {
            return "jpg";
        }
    }

    public static int safeGetWidth(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (URLUtil.isNetworkUrl(path)) {
            String width = Uri.parse(path).getQueryParameter("width");
            if (TextUtils.isEmpty(width)) {
                return 0;
            } else {
                try {
                    // A non-numeric or out-of-range value falls back to 0 rather than throwing;
                    // the same holds for height below.
                    return Integer.valueOf(width);
                } catch (Exception e) {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    public static int safeGetHeight(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (URLUtil.isNetworkUrl(path)) {
            String height = Uri.parse(path).getQueryParameter("height");
            if (TextUtils.isEmpty(height)) {
                return 0;
            } else {
                try {
                    return Integer.valueOf(height);
                } catch (Exception e) {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    public static String safeGetGmtCreate(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "0";
        }
        try {
            // Timestamp.valueOf expects the JDBC timestamp escape format and reads it in the
            // default time zone. The millisecond value is returned as a decimal string, or 0 when
            // the text does not parse.
            return "" + Timestamp.valueOf(timeStamp).getTime();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Fixed flags: isTB is always true, while isTM and isDaldaFen are always false.
     */
    public static boolean isTB() {
        return true;
    }

    public static boolean isTM() {
        return false;
    }

    public static boolean isDaldaFen() {
        return false;
    }
}
