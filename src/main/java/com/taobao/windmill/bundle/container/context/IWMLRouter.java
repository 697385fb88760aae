/*
 * Page navigation for an app. It pops one page or returns to home, tells whether back is possible,
 * opens pages by path, reports the current path and shows an error screen from load error info.
 */
package com.taobao.windmill.bundle.container.context;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.service.IWMLAppLoadService;

public interface IWMLRouter {
    void pop();
    void popToHome(boolean animate);
    boolean canBack();

    void openPage(String path);
    /**
     * Overload without a page type; the next overload also takes a WMLAppManifest.PageType.
     */
    void openPageInApp(String path);
    void openPageInApp(String path, WMLAppManifest.PageType pageType);
    String getCurrentPagePath();
    void showErrorFragment(IWMLAppLoadService.WMLErrorInfo errorInfo);

}
