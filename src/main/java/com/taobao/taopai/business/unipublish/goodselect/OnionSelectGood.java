/*
 * Plain serializable bean: type is a public field preset to "item", while the other fields are
 * private and reached only through their getters and setters.
 */
package com.taobao.taopai.business.unipublish.goodselect;

import java.io.Serializable;

/**
 * A good picked for a post; its type field marks it as an item in the published JSON elements.
 */
public class OnionSelectGood implements Serializable {

    /**
     * Every new instance starts as "item"; the field is public and not final, so callers can
     * overwrite it.
     */
    public String type = "item";

    /**
     * OnionUtil.joinItemIds reads this and skips a good whose id is null or empty.
     */
    private String itemId;

    private String itemUrl;

    private String picUrl;

    private String title;

    private String desc;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
