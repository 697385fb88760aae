package com.taobao.tao.contacts.share;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.share.network.ShortenUrlAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The links a contacts share sends: the item link with the business, item type and share id the
 * share page reads back, shortened for SMS; and the dates the share list shows.
 */
public class ShareUrlBuilder {

    /** The shared item's link tagged with the business that shared it; "" without a link. */
    public static String buildItemUrl(String businessId, String shareLink) {
        if (TextUtils.isEmpty(shareLink)) {
            return "";
        }
        return appendParam(shareLink, "businessId", businessId, false);
    }

    public static String appendItemType(String url, String itemType) {
        return appendParam(url, "itemType", itemType, false);
    }

    /**
     * The link with the share's id; replace (a share to one person) puts this id in place of one the
     * link already carries. null without a link.
     */
    public static String appendShareId(String url, String shareId, boolean replace) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return appendParam(url, "shareId", shareId, replace);
    }

    public static String shorten(String url) {
        return new ShortenUrlAdapter().shorten(url);
    }

    /** A share's send time (milliseconds) as the list shows it: month-day hour:minute. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    private static String appendParam(String url, String key, String value, boolean replace) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter(key) != null) {
            if (!replace) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                builder.appendQueryParameter(name, key.equals(name) ? value : uri.getQueryParameter(name));
            }
            return builder.build().toString();
        }
        return uri.buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
