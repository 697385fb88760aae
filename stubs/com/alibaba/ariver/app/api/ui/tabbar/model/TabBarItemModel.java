// Stand-in for the Ariver model of one tab of an app's tab bar: the url of the page it shows.
package com.alibaba.ariver.app.api.ui.tabbar.model;

public class TabBarItemModel {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
