/*
 * Shop name, URL and icon as public strings; unlike its sibling data objects it implements no
 * data-object interface.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

public class Seller{


    public String shopName;

    public String shopUrl;

    public String shopIcon;
}
