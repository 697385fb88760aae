package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;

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

    /**
     * Every running mini-app has its urls checked against its domain lists.
     */
    public static boolean needAuthentication(App app) {
        return app != null && !TextUtils.isEmpty(app.getAppId());
    }
}
