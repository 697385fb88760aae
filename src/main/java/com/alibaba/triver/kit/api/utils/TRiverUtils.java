package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url checks of the Triver container.
 */
public class TRiverUtils {

    /**
     * A Triver mini-app url names its app in the "_ariver_appid" query parameter (the links the
     * app builds, e.g. https://m.duanqu.com?_ariver_appid=...).
     */
    public static boolean isTriverUrl(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        return !TextUtils.isEmpty(uri.getQueryParameter("_ariver_appid"));
    }
}
