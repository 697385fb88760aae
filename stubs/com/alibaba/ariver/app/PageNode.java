// Stand-in for the Ariver page node: one page of an app, its url, the screen it is shown in (it counts as loaded once it has one) and the data attached to it by type; going back closes it, and finishes the screen when the page is its app's only one.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageNode implements Page {

    private final App mApp;
    private final String mPageURI;
    private final Map<Class<?>, Object> mData = new ConcurrentHashMap<>();
    private PageContext mPageContext;

    public PageNode(App app, String pageURI) {
        mApp = app;
        mPageURI = pageURI;
    }

    @Override
    public App getApp() {
        return mApp;
    }

    @Override
    public String getPageURI() {
        return mPageURI;
    }

    @Override
    public PageContext getPageContext() {
        return mPageContext;
    }

    public void setPageContext(PageContext pageContext) {
        mPageContext = pageContext;
    }

    @Override
    public boolean backPressed() {
        if (mApp != null && mApp.getChildCount() > 1) {
            exit(false);
            return true;
        }
        Activity activity = mPageContext != null ? mPageContext.getActivity() : null;
        if (activity == null) {
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        return clazz.cast(mData.get(clazz));
    }

    @Override
    public <T> void setData(Class<T> clazz, T data) {
        if (data == null) {
            mData.remove(clazz);
        } else {
            mData.put(clazz, data);
        }
    }

    @Override
    public boolean isPageLoaded() {
        return mPageContext != null;
    }

    /** Closes the page: it leaves its app's stack. */
    @Override
    public void exit(boolean withAnimation) {
        if (mApp instanceof AppNode) {
            ((AppNode) mApp).removeChild(this);
        }
    }

    /** Shows the page again: it becomes its app's active one. */
    @Override
    public void show(Bundle params) {
        if (mApp instanceof AppNode) {
            ((AppNode) mApp).setActivePage(this);
        }
    }

    /** Drops the page: its data and its place in its app. */
    @Override
    public void destroy() {
        mData.clear();
        exit(false);
    }
}
