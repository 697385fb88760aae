// Stand-in for the Ariver app context contract: the Android context (the screen) an app runs in, its tab bar and splash view (none unless the screen has them).
package com.alibaba.ariver.app.api;

import android.content.Context;

import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;

public interface AppContext {

    Context getContext();

    default TabBar getTabBar() {
        return null;
    }

    /** The screen's splash view while it shows; none unless the screen has one. */
    default SplashView getSplashView() {
        return null;
    }
}
