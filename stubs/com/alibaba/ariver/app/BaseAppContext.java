// Stand-in for the Ariver base of an app's screen context: the app, its Activity, the fragment manager, view sizes, splash and tab-bar container a subclass gives, and the app's life in the screen (start, pages pushed, background, destroy).
package com.alibaba.ariver.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

public abstract class BaseAppContext implements AppContext {

    private final App mApp;
    private final FragmentActivity mActivity;
    private IFragmentManager mFragmentManager;

    public BaseAppContext(App app, FragmentActivity activity) {
        mApp = app;
        mActivity = activity;
    }

    public App getApp() {
        return mApp;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    protected abstract IFragmentManager createFragmentManager();

    public abstract ViewSpecProvider getViewSpecProvider();

    protected abstract ViewGroup getTabBarContainer();

    @Override
    public abstract SplashView getSplashView();

    /** Shows the app's first page: its fragment manager is made now. */
    public void start(Page rootPage) {
        if (mFragmentManager == null) {
            mFragmentManager = createFragmentManager();
        }
    }

    /** Takes a page the app pushed; true when it is shown here. */
    public boolean pushPage(Page page) {
        return true;
    }

    /** Sends the screen's task to the background; true when it moved. */
    public boolean moveToBackground() {
        return mActivity != null && mActivity.moveTaskToBack(true);
    }

    protected void onDestroy() {
        mFragmentManager = null;
    }
}
