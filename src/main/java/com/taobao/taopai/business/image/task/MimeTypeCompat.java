/*
 * Checks MIME type strings by case-insensitive substring search, returning false for null or empty
 * input.
 */
package com.taobao.taopai.business.image.task;

import android.text.TextUtils;

public class MimeTypeCompat {

    public static String[] supportedExtensions = {"png", "jpeg"};
    public static String gifExtension = "gif";

    public static boolean isGif(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        if (mimeType.toLowerCase().contains(gifExtension)) {
            return true;
        }
        return false;
    }

    public static boolean isSupportedType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        for (String ext : supportedExtensions) {
            // Because this is a substring match, image/png and image/jpeg pass while image/jpg
            // does not.
            if (mimeType.toLowerCase().contains(ext)) {
                return true;
            }
        }
        return false;
    }
}
