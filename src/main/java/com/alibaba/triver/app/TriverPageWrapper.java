/*
 * Adapts an Ariver page to the kit-level Page interface and pairs it with a TriverAppWrapper for
 * its app. Position queries come from the page's index in its App, and tab and home checks come
 * from the tab bar or app config. Window info is cached on the page, and render and view access
 * goes straight to the page's render and container.
 */
package com.alibaba.triver.app;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.triver.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_render.utils.RenderUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;

public class TriverPageWrapper implements Page {

    private static final String TAG = "AriverTriver:TriverPageWrapper";
    private TriverAppWrapper mWrapperApp;
    private com.alibaba.ariver.app.api.Page mPage;

    public TriverPageWrapper(com.alibaba.ariver.app.api.Page page, TriverAppWrapper wrapperApp) {
        mPage = page;
        this.mWrapperApp = wrapperApp;
    }

    /**
     * Builds a fresh app wrapper, so this page does not share the wrapper's lazily built exit
     * performer with other wrappers.
     */
    public TriverPageWrapper(com.alibaba.ariver.app.api.Page page, App app) {
        mPage = page;
        this.mWrapperApp = new TriverAppWrapper(app);
    }

    @Override
    public TinyApp getApp() {
        return mWrapperApp;
    }

    @Override
    public int getIndex() {
        try{
            // Returns 0 on any exception, which cannot be told apart from the first page.
            return mPage.getApp().getIndexOfChild(mPage);
        }catch (Exception e){
            RVLogger.e("Triver:PageWrapper","getIndex erro",e);
        }
        return 0;
    }

    @Override
    public String getPagePath() {
        return mPage.getPageURI();
    }

    @Override
    public Bundle getStartParams() {
        return mPage.getStartParams();
    }

    @Override
    public Bundle getSceneParams() {
        return mPage.getSceneParams();
    }

    @Override
    public boolean canGoback() {
        // True only for pages above index 0 of their App.
        return mPage != null && mPage.getApp() != null && mPage.getApp().getIndexOfChild(mPage) > 0;
    }

    @Override
    public boolean isStartPage() {
        try {
            // The "page" query parameter of the start URL is compared with the page URI's hash
            // after both go through pageNameFilter; an empty start page or any parse error gives
            // false.
            String startPage = Uri.parse(mWrapperApp.getStartUrl()).getQueryParameter("page");
            String hash = UrlUtils.getHash(mPage.getPageURI());
            String filterStartPage = PageUtils.pageNameFilter(startPage);
            String filterHash = PageUtils.pageNameFilter(hash);
            return !TextUtils.isEmpty(startPage) && TextUtils.equals(filterStartPage, filterHash);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isHomePage() {
        if (mPage != null && mPage.getApp() != null) {
            if (mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null
                    && mPage.getApp().getAppContext().getTabBar().isTabPage(mPage)) {
                return true;
            } else {
                return PageUtils.isFirstPage(mPage.getApp().getData(AppConfigModel.class), mPage.getPageURI()) && !canGoback();
            }
        }
        // With no page or app the page is reported as home.
        return true;
    }

    @Override
    public boolean isFirstTab() {
        if (mPage != null && mPage.getApp() != null) {
            if (mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null) {
                // Without a tab bar, the first tab is taken to be the home page.
                return PageUtils.isFirstTab(mPage.getApp().getAppContext().getTabBar().getTabbarModel(), mPage.getPageURI());
            } else {
                return isHomePage();
            }
        }
        return false;
    }

    @Override
    public boolean isTabPage() {
        // True only when the app has a tab bar and this page is one of its tabs.
        return mPage != null && mPage.getApp() != null && mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null
                && mPage.getApp().getAppContext().getTabBar().isTabPage(mPage);
    }

    @Override
    public WindowInfoModel getWindowInfo() {
        WindowInfoModel windowInfoModel = mPage.getData(WindowInfoModel.class);
        if (windowInfoModel == null) {
            // Derived once from the start params and stored on the page, so later calls and other
            // wrappers of the same page reuse that model.
            windowInfoModel = CommonUtils.convertWindowModel(mPage.getStartParams());
            mPage.setData(WindowInfoModel.class, windowInfoModel);
        }
        return windowInfoModel;
    }

    @Override
    public void reload() {
        mPage.getRender().reload();
    }

    @Override
    public void scrollToTop() {
        if (mPage != null && mPage.getPageContext() != null
                && mPage.getPageContext().getPageContainer() != null && mPage.getPageContext().getPageContainer().getView() != null) {
            // Only a WMLTRWebView found by the Triver webview id is scrolled; any other view or a
            // missing core view is left as it is.
            View content = mPage.getPageContext().getPageContainer().getView().findViewById(R.id.triver_webview_id);
            if (content instanceof WMLTRWebView) {
                View webview = ((WMLTRWebView) content).getCoreView();
                if (webview != null) {
                    webview.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    public void applyTransparentTitle(boolean transparentTitle) {
        this.mPage.getPageContext().applyTransparentTitle(transparentTitle);
    }

    @Override
    public Bitmap captureView() {
        return RenderUtils.getBitmapFromView(mPage.getRender().getView());
    }
}
