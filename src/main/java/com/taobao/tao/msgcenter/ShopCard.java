package com.taobao.tao.msgcenter;

import java.io.Serializable;

/**
 * A shop as the share screens show it: its id and its picture.
 */
public class ShopCard implements Serializable {

    private String id;
    private String picUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
