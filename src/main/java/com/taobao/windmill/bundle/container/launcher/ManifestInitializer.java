/*
 * Turns a parsed app configuration into a WMLAppManifest: every page and H5 page becomes a
 * PageModel keyed by its filtered name, and then one entry is chosen as the home page. If the tab
 * bar resolves to at least one existing page, a TabPageModel becomes the home page; otherwise the
 * first regular page is used, or failing that the first H5 page, stored under "homePage". Results
 * and failures both come back in an InitResult, and any exception during the build is caught and
 * returned as an error rather than thrown.
 */
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ManifestInitializer {
    /**
     * A null config yields APP_CONFIG_NOT_FOUND, and a config with no tab, page or H5 page to
     * serve as home yields BAD_APP_CONFIG.
     */
    public static InitResult loadAppConfig(AppConfigModel appConfigModel) {
        try {
            InitResult initResult = new InitResult();
            if (appConfigModel != null) {
                WMLAppManifest manifest = new WMLAppManifest();

                AppConfigModel.WindowModel appWindow = appConfigModel.window;
                manifest.defaultWindow = appWindow;
                List<AppConfigModel.PageInfo> pagesList = appConfigModel.pages ;
                if (pagesList != null) {
                    for (AppConfigModel.PageInfo pageConfig : pagesList) {
                        String pageName = WMLAppManifest.pageNameFilter(pageConfig.pageName);
                        // The app type decides the type of every page: "webview" gives WEB, and
                        // anything else, including null, gives WEEX.
                        WMLAppManifest.PageType pageType =
                                "webview".equals(appConfigModel.appType) ?
                                        WMLAppManifest.PageType.WEB :
                                        WMLAppManifest.PageType.WEEX;
                        WMLAppManifest.PageModel pageInfo = new WMLAppManifest.PageModel(pageType, pageName,
                                pageConfig.pageUrl);
                        if (pageConfig.downgrade != null) {
                            pageInfo.setDowngrade(pageConfig.downgrade.android, pageConfig.h5Url);
                        } else {
                            pageInfo.setDowngrade(null, pageConfig.h5Url);
                        }
                        // A page without its own window inherits the app's default window.
                        pageInfo.window = (pageConfig.window != null) ? pageConfig.window : appWindow;
                        // A later page whose name filters to the same key replaces an earlier one.
                        manifest.pageList.put(pageName, pageInfo);
                    }
                }

                List<String> h5PagesList = appConfigModel.h5Pages;
                if (h5PagesList != null) {
                    // H5 pages are stored after the regular pages, so an H5 path that filters to
                    // an existing page name replaces that page.
                    for (String h5PagePath : h5PagesList) {
                        String pageName = WMLAppManifest.pageNameFilter(h5PagePath);
                        WMLAppManifest.PageModel model = new WMLAppManifest.PageModel(
                                WMLAppManifest.PageType.H5, pageName, h5PagePath);
                        model.window = appWindow;
                        manifest.pageList.put(pageName, model);
                    }
                }

                if (appConfigModel.tabBar != null) {
                    AppConfigModel.TabBarModel tabBarConfig = appConfigModel.tabBar;
                    if (tabBarConfig.items != null && !tabBarConfig.items.isEmpty()) {
                        List<WMLAppManifest.PageModel> tabItemList = new ArrayList<>();
                        // 最多展示5个tab
                        int limit = 0;
                        if (tabBarConfig.items.size() > 5) {
                            limit = 5;
                        } else {
                            limit = tabBarConfig.items.size();
                        }
                        for (int i = 0; i < limit; i++) {
                            AppConfigModel.TabBarItemModel tabBarItem = tabBarConfig.items.get(i);
                            String pageName = WMLAppManifest.pageNameFilter(tabBarItem.pagePath);
                            WMLAppManifest.PageModel tabPageModel = manifest.pageList.get(pageName);
                            // A missing page widens the scan by one so that a later item can fill
                            // its slot: with 7 items and index 1 missing, limit goes from 5 to 6
                            // and index 5 is tried. With 4 items, size never exceeds limit, so a
                            // missing page just leaves one fewer tab.
                            if (tabPageModel == null) {
                                // 如果该页面不存在，只能过滤调此页面，limit + 1
                                if (tabBarConfig.items.size() > limit) {
                                    ++limit;
                                }
                                continue;
                            }
                            // The tab item takes the type and url from the resolved page, but
                            // keeps the item's unfiltered pagePath.
                            WMLAppManifest.TabItemModel tabItem =
                                    new WMLAppManifest.TabItemModel(tabPageModel.type, tabBarItem.pagePath,
                                            tabPageModel.url, tabBarItem);

                            tabItem.window = tabPageModel.window;
                            tabItemList.add(tabItem);
                        }
                        // If no tab item resolved, this branch returns nothing and control falls
                        // through to the plain home page choice below.
                        if (!tabItemList.isEmpty()) {
                            WMLAppManifest.TabPageModel tabPageModel = new WMLAppManifest.TabPageModel(tabItemList, tabBarConfig);
                            tabPageModel.window = appWindow;
                            manifest.tabPageModel = tabPageModel;
                            // "homePage" shares the same map as the page names.
                            manifest.pageList.put("homePage", tabPageModel);
                            initResult.WMLAppManifest = manifest;
                            return initResult;
                        }
                    }
                }

                // The first page is looked up again under its filtered name, and its downgrade and
                // window are set from the same config fields as in the page loop.
                if (pagesList != null && !pagesList.isEmpty()) {
                    AppConfigModel.PageInfo pageInfo = pagesList.get(0);
                    WMLAppManifest.PageModel pageModel = manifest.pageList.get(WMLAppManifest.pageNameFilter(pageInfo.pageName));
                    if (pageInfo.downgrade != null) {
                        pageModel.setDowngrade(pageInfo.downgrade.android, pageInfo.h5Url);
                    } else {
                        pageModel.setDowngrade(null, pageInfo.h5Url);
                    }
                    pageModel.window = (pageInfo.window != null) ? pageInfo.window : appWindow;
                    manifest.pageList.put("homePage", pageModel);
                } else if (h5PagesList != null && !h5PagesList.isEmpty()) {
                        String h5PagePath = h5PagesList.get(0);
                        WMLAppManifest.PageModel homePageModel =
                                manifest.pageList.get(WMLAppManifest.pageNameFilter(h5PagePath));
                        homePageModel.window = appWindow;
                        manifest.pageList.put("homePage", homePageModel);
                } else {
                    initResult.errorCode = WMLError.ErrorType.BAD_APP_CONFIG.errorMsg;
                    initResult.errorMsg = WMLError.ErrorType.BAD_APP_CONFIG.errorCode;
                    return initResult;
                }

                initResult.WMLAppManifest = manifest;
                return initResult;
            } else {
                initResult.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
                initResult.errorMsg = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorMsg;
                return initResult;
            }
        } catch (Exception e) {
            LogUtils.e("ManifestInitializer", "loadAppConfig", e);
            InitResult initResult = new InitResult();
            initResult.errorCode = WMLError.ErrorType.BAD_APP_CONFIG.errorMsg;
            initResult.errorMsg = e.getMessage();
            return initResult;
        }
    }

    /**
     * On success only WMLAppManifest is set; on failure only the two error fields are set and the
     * manifest stays null.
     */
    public static class InitResult {
        public String errorCode;
        public String errorMsg;
        public WMLAppManifest WMLAppManifest;
    }
}
