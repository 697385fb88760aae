/*
 * Plain holder of an item's card fields with a getter and setter for each. Nothing is checked or
 * converted, so every field is null until set.
 */
package com.taobao.message.uibiz.goods.remote;

import java.util.List;

/**
 * The few fields of an item's detail that a goods card shows: id, title, price, sales, picture
 * and the protection tags.
 */
public class SimpleDetailObject {

    private String id;

    private String title;

    /**
     * Price and sales count are kept as text exactly as given, not as numbers.
     */
    private String price;

    private String sellCount;

    private String pic_url;

    private List<String> noWorryTags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSellCount() {
        return sellCount;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public List<String> getNoWorryTags() {
        return noWorryTags;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show here too.
     */
    public void setNoWorryTags(List<String> noWorryTags) {
        this.noWorryTags = noWorryTags;
    }
}
