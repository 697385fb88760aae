package com.alibaba.triver.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;

/**
 * Page paths of a mini-app: opening one, and whether one is the home page or the first tab.
 */
public class PageUtils {

    /** Opens the page path in the page's app, on top of its pages, with the flags as its start params. */
    public static void pushPage(Page page, String pagePath, Bundle flag) {
        if (page == null || page.getApp() == null || TextUtils.isEmpty(pagePath)) {
            return;
        }
        page.getApp().pushPage(pagePath, flag != null ? flag : new Bundle(), page.getSceneParams());
    }

    /** The url the page was opened at. */
    public static String getPageUrl(Page page) {
        return page != null ? page.getPageURI() : null;
    }

    /** The page's path without a leading '/', its query and a trailing ".html": "/pages/a.html?x=1" gives "pages/a". */
    public static String pageNameFilter(String page) {
        if (page == null) {
            return null;
        }
        String name = page.startsWith("/") ? page.substring(1) : page;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
    }

    /** Whether the url (or its hash) names the first of the app's pages. */
    public static boolean isFirstPage(AppConfigModel config, String url) {
        if (config == null || config.getPages() == null || config.getPages().isEmpty()) {
            return false;
        }
        return samePage(config.getPages().get(0), url);
    }

    /** Whether the url names the page of the tab bar's first tab. */
    public static boolean isFirstTab(TabBarModel model, String url) {
        if (model == null || model.getItems() == null || model.getItems().isEmpty()) {
            return false;
        }
        TabBarItemModel first = model.getItems().get(0);
        return first != null && samePage(UrlUtils.getHash(first.getUrl()) != null ? UrlUtils.getHash(first.getUrl()) : first.getUrl(), url);
    }

    private static boolean samePage(String page, String url) {
        String hash = UrlUtils.getHash(url);
        String name = pageNameFilter(hash != null ? hash : url);
        return !TextUtils.isEmpty(name) && TextUtils.equals(pageNameFilter(page), name);
    }
}
