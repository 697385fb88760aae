// Stand-in for the Ariver default sizes of an app screen's bars: the tab bar's and title bar's heights, from the screen's density.
package com.alibaba.ariver.app.ui;

import android.app.Activity;

import com.alibaba.ariver.app.api.ui.ViewSpecProvider;

public class DefaultViewSpecProvider implements ViewSpecProvider {

    private final Activity mActivity;

    public DefaultViewSpecProvider(Activity activity) {
        mActivity = activity;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected int getTabBarHeight() {
        return dp(50);
    }

    protected int getTitleBarHeight() {
        return dp(48);
    }

    private int dp(int value) {
        return mActivity == null ? value : Math.round(value * mActivity.getResources().getDisplayMetrics().density);
    }
}
