// Stand-in for the Ariver page node: one page of an app, its url and the screen it is shown in; going back finishes the screen when the page is its app's only one.
package com.alibaba.ariver.app;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;

public class PageNode implements Page {

    private final App mApp;
    private final String mPageURI;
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
        Activity activity = mPageContext != null ? mPageContext.getActivity() : null;
        if (activity == null) {
            return false;
        }
        activity.finish();
        return true;
    }
}
