/*
 * Static helpers: formatting a byte count as megabytes, reading width, height, suffix and fileId
 * query parameters from http or https URLs, parsing a timestamp string and showing a short toast.
 * When a value is missing or malformed, the safeGet methods return fixed defaults (0, "0", "" or
 * "jpg") instead of throwing.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;

import java.sql.Timestamp;

public class Utils {

    public static final String TB_STYLE = "TBStyle";

    /**
     * Divides by 1024 twice and picks decimals by range: below 1 MB two; 1 to 10 MB one if
     * precise, else two; 10 to 100 MB none if precise, else two; 100 MB and up none. Example:
     * 5,242,880 bytes is 5.0, giving "5.0 MB" precise and "5.00 MB" otherwise. String.format uses
     * the default locale, so the separator may be a comma.
     */
    public static String formatFileSizeM(long size, boolean precise) {
        float kbLong = (float) (size) / 1024;
        float mLong = kbLong / 1024;
        String sizeStr = "";
        if (mLong < 1.00) {
            sizeStr = String.format("%.2f", mLong);
        } else if (mLong < 10.0) {
            if (precise) {
                sizeStr = String.format("%.1f", mLong);
            } else {
                sizeStr = String.format("%.2f", mLong);
            }
        } else if (mLong < 100.0) {
            if (precise) {
                sizeStr = String.format("%.0f", mLong);
            } else {
                sizeStr = String.format("%.2f", mLong);
            }
        } else {
            sizeStr = String.format("%.0f", mLong);
        }

        return sizeStr + " MB";
    }

    /**
     * 当前是否为TB环境
     */
    public static boolean isTB() {
        // TB_STYLE is also the second argument, so the result is true whenever the lookup yields
        // that same string.
        return TB_STYLE.equals(Env.getDefaultConfig("expression_enable_roam", TB_STYLE));
    }


    /**
     * 安全的获取GmtCreate时间，解析失败时返回"0"
     */
    public static String safeGetGmtCreate(String path) {
        if (TextUtils.isEmpty(path)) {
            return "0";
        }

        String time = "0";

        try {
            // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form, read in the
            // default time zone; the epoch milliseconds come back as a decimal string.
            time = Timestamp.valueOf(path).getTime() + "";
        } catch (Exception ex) {
            time = "0";
        }

        return time;
    }

    /**
     * 从网络Url的height参数中获取高度，获取不到时返回0
     */
    public static int safeGetHeight(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        if (!URLUtil.isNetworkUrl(path)) {
            return 0;
        }

        Uri uri = Uri.parse(path);
        String height = uri.getQueryParameter("height");

        if (TextUtils.isEmpty(height)) {
            return 0;
        }

        int result = 0;
        try {
            // A value such as "120px" throws NumberFormatException and becomes 0.
            result = Integer.valueOf(height);
        } catch (Exception ex) {
            result = 0;
        }

        return result;
    }


    /**
     * 安全的获取MD5，网络Url从fileId参数中获取，否则计算路径的MD5
     */
    public static String safeGetMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        if (!URLUtil.isNetworkUrl(path)) {
            String md5 = MD5Util.getInstance().getMD5String(path);
            return md5;
        } else {
            Uri uri = Uri.parse(path);
            String imgUrl = uri.getQueryParameter("fileId");
            if (TextUtils.isEmpty(imgUrl)) {
                return "";
            }

            // Drops only the last extension: fileId=ab.cd.gif gives "ab.cd", and a fileId with no
            // dot gives "".
            int lastDotIndex = imgUrl.lastIndexOf(".");

            if (lastDotIndex == -1) {
                return "";
            }

            return imgUrl.substring(0, lastDotIndex);

        }
    }


    /**
     * 安全的获取文件后缀，从Url中获取，默认为jpg
     */
    public static String safeGetSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "jpg";
        }

        if (!URLUtil.isNetworkUrl(path)) {
            return "jpg";
        }

        Uri uri = Uri.parse(path);
        String suffix = uri.getQueryParameter("suffix");
        if (TextUtils.isEmpty(suffix)) {
            return "jpg";
        }

        // Returned as given, with no leading dot and no check against known image types.
        return suffix;
    }

    /**
     * 从网络Url的width参数中获取宽度，获取不到时返回0
     */
    public static int safeGetWidth(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        if (!URLUtil.isNetworkUrl(path)) {
            return 0;
        }

        Uri uri = Uri.parse(path);
        String width = uri.getQueryParameter("width");

        if (TextUtils.isEmpty(width)) {
            return 0;
        }

        int result = 0;
        try {
            result = Integer.valueOf(width);
        } catch (Exception ex) {
            result = 0;
        }

        return result;
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
