/*
 * Shared static settings: an item size of 72 and the class names of two detail activities, all
 * public and reassignable.
 */
package com.taobao.share.core.globalpop.constants;

public class Constants {
    public static int ItemSize = 72;
    public static String WrapperDetailActivityName = "com.taobao.android.detail.wrapper.activity.DetailActivity";
    public static String DetailActivityName = "com.taobao.tao.detail.activity.DetailActivity";
}
