/*
 * Plain holder for a shop's name, icon and URL strings.
 */
package com.taobao.message.uibiz.goods.remote;

public class Seller {
    public String shopName;
    public String shopIcon;

    public String shopUrl;
}
