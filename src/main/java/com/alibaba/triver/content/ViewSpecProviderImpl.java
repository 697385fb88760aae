/*
 * Supplies view dimensions for a tiny app, taking the title bar height from IPageLoadProxy and
 * leaving the tab bar height to the default provider.
 */
package com.alibaba.triver.content;

import android.app.Activity;

import com.alibaba.ariver.app.ui.DefaultViewSpecProvider;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;

public class ViewSpecProviderImpl extends DefaultViewSpecProvider {

    private Integer mTitleBarHeight;
    private TinyApp mApp;

    public ViewSpecProviderImpl(Activity activity, TinyApp app) {
        super(activity);
        mApp = app;
    }

    @Override
    protected int getTabBarHeight() {
        return super.getTabBarHeight();
    }

    @Override
    protected int getTitleBarHeight() {
        // Computed on the first call and cached, so later calls skip the proxy.
        if (mTitleBarHeight == null) {
            mTitleBarHeight = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getActivity(), mApp);
        }
        return mTitleBarHeight;
    }
}
