/*
 * Holds one label placed on a picture as plain fields with getters and setters. Nothing here ties
 * the relative position to the pixel position: each setter stores its value as given, so callers
 * keep posX/posY and realX/realY consistent themselves. Being Serializable, the whole tag can be
 * passed at once, including the cover url and item id of the linked goods.
 */
package com.taobao.taopai.business.image.edit.tag;

import java.io.Serializable;

/**
 * A label placed on a picture: its text, kind, which way it points, its position relative to
 * the picture (posX, posY) and in pixels (realX, realY), its order, and the goods it links to.
 */
public class Tag implements Serializable {

    private String tagName;
    /**
     * Stored as given; no values are defined or checked here.
     */
    private int type;
    private String direction;
    private float posX;
    private float posY;
    private float realX;
    private float realY;
    /**
     * The order among labels, as set by the caller; nothing here keeps it unique.
     */
    private int index;
    private String coverUrl;
    private String itemId;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getRealX() {
        return realX;
    }

    public void setRealX(float realX) {
        this.realX = realX;
    }

    public float getRealY() {
        return realY;
    }

    public void setRealY(float realY) {
        this.realY = realY;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
