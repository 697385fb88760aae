package com.taobao.tao.flexbox.layoutmanager.emoticon;

import android.content.Context;

import java.util.HashMap;

/**
 * The emoticon table of rich texts: "[name]" codes of a text become images of the table's urls.
 * The first commit carries no table, so it starts empty and texts pass unchanged; parsed texts
 * are cached until a trim.
 */
public class Emoticon {
    private static final HashMap<String, String> table = new HashMap<>();
    private static final HashMap<String, String> cache = new HashMap<>();

    /**
     * Where the app's table would be loaded; the first commit carries none.
     */
    public static void init(Context context) {
    }

    /**
     * The text with each known "[name]" code replaced by an image tag of the given height (0: the
     * text's own line height).
     */
    public static String parseEmoticon(String text, int height) {
        if (text == null || table.isEmpty()) {
            return text;
        }
        String key = height + ":" + text;
        String parsed = cache.get(key);
        if (parsed == null) {
            StringBuilder sb = new StringBuilder();
            int from = 0;
            int start;
            while ((start = text.indexOf('[', from)) >= 0) {
                int end = text.indexOf(']', start);
                if (end < 0) {
                    break;
                }
                String url = table.get(text.substring(start + 1, end));
                sb.append(text, from, start);
                if (url != null) {
                    sb.append("<img src=\"").append(url).append('"');
                    if (height > 0) {
                        sb.append(" height=\"").append(height).append('"');
                    }
                    sb.append("/>");
                } else {
                    sb.append(text, start, end + 1);
                }
                from = end + 1;
            }
            parsed = sb.append(text.substring(from)).toString();
            cache.put(key, parsed);
        }
        return parsed;
    }

    public static void clearCache() {
        cache.clear();
    }
}
