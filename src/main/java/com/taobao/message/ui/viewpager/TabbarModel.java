/*
 * Plain data for one tab-bar entry: title, point flag and count.
 */
package com.taobao.message.ui.viewpager;

public class TabbarModel {

    public String text;

    public boolean isShowPoint = false;

    public int num;
}
