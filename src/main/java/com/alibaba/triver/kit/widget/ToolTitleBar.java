/*
 * Title bar for tool pages built on PriTitleBar. When attached to a page, it shows the app name
 * and shows the logo only when the page's window info asks for it. When the page is not the home
 * page and cannot go back, it swaps the back button for a back-to-home action.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.widget.action.ToolsBackToHomeAction;

public class ToolTitleBar extends PriTitleBar {

    public ToolTitleBar(Context context) {
        super(context);
    }

    public ToolTitleBar(View titleView) {
        super(titleView);
    }

    @Override
    public void attachPage(Page page) {
        super.attachPage(page);
        IAppNameAction appNameAction = mTitleView.getAction(IAppNameAction.class);
        if (appNameAction != null) {
            appNameAction.setAppNameVisible(View.VISIBLE);
        }
        IAppLogoAction appLogoAction = mTitleView.getAction(IAppLogoAction.class);
        if (appLogoAction != null) {
            // showNavigationBarLogo is an object flag: null, like missing window info, hides the
            // logo, and only true shows it.
            if (mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo != null) {
                appLogoAction.setAppLogoVisible(mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo ? View.VISIBLE : View.GONE);
            } else {
                appLogoAction.setAppLogoVisible(View.GONE);
            }
        }

        showBackToHomepage();
    }

    @Override
    public boolean showBackToHomepage() {
        // Needs an attached page; with no page, on the home page, or when back navigation works,
        // nothing changes and false is returned.
        if (mPage != null && !mPage.isHomePage() && !mPage.canGoback()) {
            IBackableAction backAction = mTitleView.getAction(IBackableAction.class);
            if(backAction != null){
                mTitleView.removeAction((Action) backAction);
            }

            // An existing back-to-home action is reused, so repeated calls never add a second one.
            ToolsBackToHomeAction action = mTitleView.getAction(ToolsBackToHomeAction.class);
            if (action == null) {
                action = new ToolsBackToHomeAction();
                action.attatchPage(mPage);
                mTitleView.addLeftAction(action);
            }
            action.show();
            return true;
        }
        return false;
    }

}
