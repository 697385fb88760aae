package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.app.TriverPageWrapper;

/**
 * Url and page checks of the Triver container.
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

    /** Whether the url is one of the container's own authorization pages (path under "auth/"). */
    public static boolean isAuthPage(String url) {
        return url != null && url.contains("auth/");
    }

    /** Whether the page has pages below it in its app; the four checks below read the page as the kit sees it. */
    public static boolean canGoBack(Page page) {
        return new TriverPageWrapper(page, page.getApp()).canGoback();
    }

    /** Whether the page is the one the app was started at. */
    public static boolean isStartPage(Page page) {
        return new TriverPageWrapper(page, page.getApp()).isStartPage();
    }

    public static boolean isFirstTab(Page page) {
        return new TriverPageWrapper(page, page.getApp()).isFirstTab();
    }

    public static boolean isHomePage(Page page) {
        return new TriverPageWrapper(page, page.getApp()).isHomePage();
    }
}
