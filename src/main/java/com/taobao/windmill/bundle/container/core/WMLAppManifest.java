package com.taobao.windmill.bundle.container.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of a mini app as its config declares them: each page by name (the home page also
 * under "homePage"), the default window style, and the tab page when the app has a tab bar.
 */
public class WMLAppManifest implements Serializable {

    public enum PageType {
        WEB, WEEX, NATIVE, H5
    }

    public AppConfigModel.WindowModel defaultWindow;
    public Map<String, PageModel> pageList = new LinkedHashMap<>();
    public TabPageModel tabPageModel;

    /**
     * The page name of a path: without query or fragment, and without leading "/" or "./".
     */
    public static String pageNameFilter(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        while (name.startsWith("./")) {
            name = name.substring(2);
        }
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name;
    }

    public PageModel findPageByPageName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        return pageList.get(pageName);
    }

    public static class PageModel implements Serializable {
        public PageType type;
        public String pageName;
        public String url;
        public String h5Url;
        public AppConfigModel.DowngradeModel downgrade;
        public AppConfigModel.WindowModel window;

        public PageModel(PageType type, String pageName, String url) {
            this.type = type;
            this.pageName = pageName;
            this.url = url;
        }

        public void setDowngrade(AppConfigModel.DowngradeModel downgrade, String h5Url) {
            this.downgrade = downgrade;
            this.h5Url = h5Url;
        }
    }

    /** One tab: its page and its tab bar item (text and icons). */
    public static class TabItemModel extends PageModel {
        public AppConfigModel.TabBarItemModel itemModel;

        public TabItemModel(PageType type, String pageName, String url, AppConfigModel.TabBarItemModel itemModel) {
            super(type, pageName, url);
            this.itemModel = itemModel;
        }

        public String getItemText() {
            return itemModel == null ? null : itemModel.name;
        }

        public String getIconPath() {
            return itemModel == null ? null : itemModel.icon;
        }

        public String getSelectedIconPath() {
            return itemModel == null ? null : itemModel.activeIcon;
        }

        public void update(String text, String iconPath, String selectedIconPath) {
            if (itemModel == null) {
                itemModel = new AppConfigModel.TabBarItemModel();
            }
            itemModel.name = text;
            itemModel.icon = iconPath;
            itemModel.activeIcon = selectedIconPath;
        }
    }

    /** The home page of an app with a tab bar: its tabs and the tab bar style. */
    public static class TabPageModel extends PageModel {
        public List<TabItemModel> tabs = new ArrayList<>();
        public AppConfigModel.TabBarModel tabBarModel;

        public TabPageModel(List<PageModel> items, AppConfigModel.TabBarModel tabBarModel) {
            super(null, "homePage", null);
            if (items != null) {
                for (PageModel item : items) {
                    tabs.add((TabItemModel) item);
                }
            }
            this.tabBarModel = tabBarModel == null ? new AppConfigModel.TabBarModel() : tabBarModel;
        }

        public String getTextColor() {
            return tabBarModel.textColor;
        }

        public String getSelectedTextColor() {
            return tabBarModel.selectedColor;
        }

        public String getBackgroundColor() {
            return tabBarModel.backgroundColor;
        }

        public String getBorderColor() {
            return tabBarModel.borderStyle;
        }

        /** The index of the tab whose page is the path's page, or -1. */
        public int isPathInTabs(String path) {
            String name = pageNameFilter(path);
            if (TextUtils.isEmpty(name)) {
                return -1;
            }
            for (int i = 0; i < tabs.size(); i++) {
                if (name.equals(pageNameFilter(tabs.get(i).pageName))) {
                    return i;
                }
            }
            return -1;
        }
    }
}
