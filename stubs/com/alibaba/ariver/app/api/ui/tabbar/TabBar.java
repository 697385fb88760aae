// Stand-in for the Ariver tab bar contract of an app's screen: its model and whether a page is one of its tabs.
package com.alibaba.ariver.app.api.ui.tabbar;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel;

public interface TabBar {

    TabBarModel getTabbarModel();

    boolean isTabPage(Page page);
}
