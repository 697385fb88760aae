// Stand-in for the Ariver model of an app's tab bar: its tabs in order.
package com.alibaba.ariver.app.api.ui.tabbar.model;

import java.util.List;

public class TabBarModel {

    private List<TabBarItemModel> items;

    public List<TabBarItemModel> getItems() {
        return items;
    }

    public void setItems(List<TabBarItemModel> items) {
        this.items = items;
    }
}
