package com.alibaba.mobileim.common.utils;

import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Helpers of the WangXin SDK.
 */
public class WXUtil {

    private static final String WX_TOKEN_PREFIX = "wx_token_";

    /**
     * A random, non-negative id for a new message.
     */
    public static long getUUID() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; null for null.
     */
    public static String getMD5Value(String value) {
        if (value == null) {
            return null;
        }
        return toHex(md5().digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The MD5 of the file's content as 32 lower-case hex digits; null when it cannot be read.
     */
    public static String getFileMd5Hash(String path) {
        if (path == null) {
            return null;
        }
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(digest.digest());
    }

    /**
     * The WangXin login token kept for the account (null when none).
     */
    public static String getWXToken(String userId) {
        return SharedPreferencesUtil.getStringSharedPreference(WX_TOKEN_PREFIX + userId);
    }

    public static void setWXToken(String userId, String token) {
        SharedPreferencesUtil.addStringSharedPreference(WX_TOKEN_PREFIX + userId, token);
    }

    /**
     * The url with one more query parameter ("key=value", or several joined by '&'): after '?' when
     * the url has no query yet, else after '&'.
     */
    public static String appendParam(String url, String param) {
        if (url == null || param == null || param.length() == 0) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + param;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + param;
        }
        return url + "&" + param;
    }

    /**
     * The url without surrounding blanks and without empty query parts ("?&", "&&"); "" for null.
     */
    public static String clearUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        while (result.contains("&&")) {
            result = result.replace("&&", "&");
        }
        return result.replace("?&", "?");
    }

    /**
     * The url without the '?' or '&' that a removed last parameter leaves at its end.
     */
    public static String removeLastQuestionMark(String url) {
        if (url == null) {
            return null;
        }
        String result = url;
        while (result.endsWith("?") || result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** A protocol-relative url ("//host/...") with "http:" before it; other urls as they are. */
    public static String checkHttpUrl(String url) {
        return HttpUtil.checkHttpUrl(url);
    }

    /** True when the url names a ".gif" file. */
    public static boolean isGif(String url) {
        return HttpUtil.isGifUrl(url);
    }

    /**
     * The CDN url of the picture's width x height thumbnail: any size suffix ("_60x60.jpg") the url
     * has is replaced, else one is added, before the query.
     */
    public static String addThumbnailForCDN(String url, int width, int height) {
        if (url == null || width <= 0 || height <= 0) {
            return url;
        }
        int query = url.indexOf('?');
        String path = query == -1 ? url : url.substring(0, query);
        String rest = query == -1 ? "" : url.substring(query);
        String size = "_" + width + "x" + height + ".jpg";
        String stripped = path.replaceAll("(?i)_\\d+x\\d+\\.jpg$", "");
        return stripped + size + rest;
    }
}
