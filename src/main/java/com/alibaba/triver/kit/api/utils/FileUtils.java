package com.alibaba.triver.kit.api.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Mini-app pages name local files by ap urls ("https://resource/apml" + the encoded path + "." +
 * the file type); these turn a local path into such a url and back.
 */
public class FileUtils {

    private static final String AP_URL_PREFIX = "https://resource/apml";

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String filePathToApUrl(String filePath, String type) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String encoded = Base64.encodeToString(filePath.getBytes(StandardCharsets.UTF_8), FLAGS);
        return AP_URL_PREFIX + encoded + "." + type;
    }

    /**
     * Anything that is not an ap url is taken as a path already.
     */
    public static String apUrlToFilePath(String apUrl) {
        if (apUrl == null || !apUrl.startsWith(AP_URL_PREFIX)) {
            return apUrl;
        }
        String encoded = apUrl.substring(AP_URL_PREFIX.length());
        int dot = encoded.lastIndexOf('.');
        if (dot >= 0) {
            encoded = encoded.substring(0, dot);
        }
        try {
            return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
