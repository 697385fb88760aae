/*
 * Holds a mini app's configuration as plain public fields, nested into window, page, downgrade,
 * tab bar and plug-in objects that have no logic of their own. Every nested class is Serializable
 * too, so the whole tree can go through Java serialization together with the outer model.
 */
package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A mini app's app.config.json: its type, window style, pages, tab bar and plug-ins.
 */
public class AppConfigModel implements Serializable {
    /** "webview" for a web app; any other value is a weex app. */
    public String appType;
    public String appJsUrl;
    public boolean useLauncherLoading;
    public Object autoTrackData;
    /**
     * The app-wide window style; a page's own window sits in its PageInfo.
     */
    public WindowModel window;
    /**
     * Kept in list order, as the config declares the pages.
     */
    public List<PageInfo> pages;
    public List<String> h5Pages;
    public TabBarModel tabBar;
    public Map<String, PluginModel> plugins;

    /**
     * Used both for the app-wide window and for a single page's window.
     */
    public static class WindowModel implements Serializable {
        public String defaultTitle;
        public String titleBarColor;
        public String navigationBarBackgroundBg;
        public String navigationBarLogo;
        public String navigationBarTag;
        public String navigationBarTextStyle;
        public String navigationBarTitleBg;
        public boolean navigationBarForceEnable;
        /**
         * These three start true, so an object built without them keeps the bar, its title and its
         * logo shown; the other booleans start false.
         */
        public boolean showNavigationBar = true;
        public boolean showNavigationBarTitle = true;
        public boolean showNavigationBarLogo = true;
        public boolean translucent;
        public String backgroundColor;
        public String backgroundTextStyle;
        public String backgroundImageUrl;
        public String backgroundImageColor;
        public String backgroundImageResize;
        public boolean pullRefresh;
        public int pullInterceptDistance;
        public boolean disableScroll;
    }

    public static class PageInfo implements Serializable {
        public String pageName;
        public String pageUrl;
        public String h5Url;
        public DowngradeInfo downgrade;
        public WindowModel window;
    }

    /** Downgrade rules of a page, per platform. */
    public static class DowngradeInfo implements Serializable {
        /**
         * Only an Android entry has a field here, so rules for other platforms have nowhere to
         * land.
         */
        public DowngradeModel android;
    }

    /** The page is downgraded on OS, app or weex versions up to these, on these devices, or for these apps. */
    public static class DowngradeModel implements Serializable {
        public String osVersion;
        public String appVersion;
        public String weexVersion;
        public String deviceModel;
        public String apps;
    }

    public static class TabBarModel implements Serializable {
        public String textColor;
        public String selectedColor;
        public String backgroundColor;
        public String borderStyle;
        /**
         * Tabs in the order the config lists them; each item names the page it opens by pagePath.
         */
        public List<TabBarItemModel> items;
    }

    public static class TabBarItemModel implements Serializable {
        public String pagePath;
        public String name;
        public String icon;
        public String activeIcon;
        public String pageEvent;
    }

    public static class PluginModel implements Serializable {
        public String pluginId;
        public String bundlePath;
    }
}
