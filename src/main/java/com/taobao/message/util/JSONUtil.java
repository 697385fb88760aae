package com.taobao.message.util;

import java.util.Map;

/**
 * Helpers turning parameter maps into links.
 */
public class JSONUtil {

    /**
     * The url with each parameter appended as "key=value" to its query, the values as given
     * (callers encode them); the url alone when there are none.
     */
    public static String map2UrlParams(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            builder.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return builder.toString();
    }
}
