/*
 * Plain data for one pop menu entry: icon, title, target url, id and an unread tip count. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.taobao.message.category.menu;

import android.support.annotation.Keep;

@Keep
public class MsgMenuItem {
    public String icon;

    public String title;

    public String url;

    public String itemId;

    /**
     * No constructor sets this, so it stays 0 until assigned directly.
     */
    public int tipNum;

    public MsgMenuItem(){}

    public MsgMenuItem(String icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    public MsgMenuItem(String icon, String title, String url, String itemId) {
        this.icon = icon;
        this.title = title;
        this.url = url;
        this.itemId = itemId;
    }
}
