/*
 * Static URL helpers: a local file-extension parser plus thin pass-throughs to
 * com.uc.webkit.net.UrlUtils, with a private singleton returned by getInstance.
 */
package com.uc.webkit;

import android.text.TextUtils;

import com.uc.webkit.net.UrlUtils;

import java.util.regex.Pattern;

public final class UrlUtils2 {
    private static final UrlUtils2 INSTANCE = new UrlUtils2();

    private UrlUtils2() {
    }

    /**
     * Returns an empty string for null or empty input, for a last path segment with other
     * characters, or one without a dot. Example: a url ending "/dir/file.tar.gz?x=1#top" loses
     * "#top", then "?x=1", keeps "file.tar.gz" after the last slash, and returns "gz".
     */
    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            int p;
            // The fragment is cut before the query because it follows it; the '>0' test keeps a
            // leading '#' or '?' in place.
            if ((p = url.lastIndexOf('#')) > 0) url = url.substring(0, p); // 去掉#后面的
            if ((p = url.lastIndexOf('?')) > 0) url = url.substring(0, p); // 去掉参数
            // A url with no slash is treated as a bare file name.
            if ((p = url.lastIndexOf('/')) >= 0)
                url = url.substring(p + 1);
            if (!url.isEmpty()) {
                // Allows only ASCII letters, digits, underscore, dot, hyphen, parentheses and
                // percent, so percent-encoded names pass but raw non-ASCII names return an empty
                // string.
                if (Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", url)) { // 全是英文
                    if ((p = url.lastIndexOf('.')) >= 0) {
                        // A name ending in a dot, such as "file.", yields an empty extension.
                        url = url.substring(p + 1);
                        return url;
                    }
                }
            }
        }
        return "";
    }

    public static boolean isAllowedUrl(String url) {
        return UrlUtils.isAllowedUrl(url);
    }

    public static String cleanUrl(String url) {
        return UrlUtils.cleanUrl(url);
    }

    public static boolean isLocalUrl(String url) {
        return UrlUtils.isLocalUrl(url);
    }

    public static String resolveUrl(String url) {
        return UrlUtils.resolveUrl(url);
    }

    public static UrlUtils2 getInstance() {
        return INSTANCE;
    }
}
