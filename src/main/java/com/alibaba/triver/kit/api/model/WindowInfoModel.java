package com.alibaba.triver.kit.api.model;

/**
 * How a page's window (its title bar) looks, from the page's start params.
 */
public class WindowInfoModel {

    public String defaultTitle;
    public String titleBarColor;
    public String navigationBarTextStyle;
    public boolean translucent;
    public boolean showNavigationBar = true;
}
