package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

/**
 * A paster image that can be put on a picture, by its url.
 */
public class Paster implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
