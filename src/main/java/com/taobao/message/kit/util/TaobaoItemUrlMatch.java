package com.taobao.message.kit.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises links to Taobao/Tmall item pages and reads the item id from them: the "id" argument
 * of an item or detail page (item.htm, detail.htm), or the number of a short item page (i123.htm).
 */
public class TaobaoItemUrlMatch {

    private static volatile TaobaoItemUrlMatch sInstance;

    private static final Pattern ITEM_PAGE = Pattern.compile(
            "^(?:https?://)?[\\w.-]*(?:taobao|tmall)\\.(?:com|hk)/(?:[\\w./-]*/)?(?:item|detail)\\.htm\\?(?:[^#]*&)?id=(\\d+)",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern SHORT_ITEM_PAGE = Pattern.compile(
            "^(?:https?://)?[\\w.-]*(?:taobao|tmall)\\.(?:com|hk)/i(\\d+)\\.htm",
            Pattern.CASE_INSENSITIVE);

    public static TaobaoItemUrlMatch getInstance() {
        if (sInstance == null) {
            synchronized (TaobaoItemUrlMatch.class) {
                if (sInstance == null) {
                    sInstance = new TaobaoItemUrlMatch();
                }
            }
        }
        return sInstance;
    }

    public boolean isTaobaoItemUrl(String url, Context context) {
        return getItemIDFromUrl(url) != null;
    }

    /**
     * The item id of the link, null when it is no item page.
     */
    public String getItemIDFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String trimmed = url.trim();
        Matcher matcher = ITEM_PAGE.matcher(trimmed);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = SHORT_ITEM_PAGE.matcher(trimmed);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
