/*
 * String helpers for links. They check http and https prefixes, parse and build query strings, and
 * find web links in free text. The prefix checks compare raw text, while getScheme and
 * bindParamWith$ go through android.net.Uri.
 */
package com.taobao.message.kit.util;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtil {

    private static final Pattern WEB_URL = Pattern.compile("(https?://)[\\w\\-.]+(:\\d+)?(/[\\w\\-./?%&=#~+:;,@!*']*)?", Pattern.CASE_INSENSITIVE);

    public static boolean isHttpUrl(String url) {
        return url != null && url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://");
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://");
    }

    public static boolean isNetUrl(String url) {
        return isHttpUrl(url) || isHttpsUrl(url);
    }

    public static boolean isNetworkUrl(String url) {
        return isNetUrl(url);
    }

    public static String getScheme(String url) {
        return url == null ? null : Uri.parse(url).getScheme();
    }

    /** 去掉 ? 之后的参数 */
    public static String getUrlWithoutParameters(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        // Everything after the first '?' is dropped, fragment included: "a/b?c=1#d" gives "a/b",
        // while a '#' with no '?' before it stays.
        return index < 0 ? url : url.substring(0, index);
    }

    public static String encode(String value, String charset) {
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name gives the value back unencoded.
            return value;
        }
    }

    /** 解析 a=1&b=2 形式的参数（也接受完整 url） */
    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        // Only the text after the first '?' is parsed, so a full url works too; "x?a=1&b" gives
        // {a=1, b=""}.
        int index = query.indexOf('?');
        if (index >= 0) {
            query = query.substring(index + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Splits at the first '=' only, so "a=b=c" gives key "a" and value "b=c"; with a
            // duplicate key, the last value wins.
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    result.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                // A pair that fails to decode, such as one with a bad '%' escape, is stored raw
                // with an empty value.
                result.put(pair, "");
            }
        }
        return result;
    }

    public static List<String> getUrlsInTextContent(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) {
            return urls;
        }
        Matcher matcher = WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /** 把 bundle 里的值拼到 url 参数上 */
    public static String bindParamWith$(String url, Bundle bundle) {
        if (url == null || bundle == null || bundle.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                // appendQueryParameter encodes key and value and adds them after any existing
                // parameters, so a key already in the url then appears twice.
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }
}
