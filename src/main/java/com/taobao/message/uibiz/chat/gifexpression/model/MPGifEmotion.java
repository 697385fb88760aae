/*
 * Plain data holder for one GIF result: URLs for a static thumbnail, an animated thumbnail and the
 * full GIF, plus its size, width, height and an md5 string, with getters and setters and no logic.
 */
package com.taobao.message.uibiz.chat.gifexpression.model;

public class MPGifEmotion {

    private String staticThumbUrl;
    /**
     * The adapter shows this thumbnail when it is non-empty and falls back to gifUrl otherwise.
     */
    private String gifThumbUrl;// 表情的缩略图
    private String gifUrl;
    private int size;// 大小
    private int width;// 宽
    private int height;// 高
    private String md5;

    public String getGifThumbUrl() {
        return gifThumbUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public int getSize() {
        return size;
    }

    public String getStaticThumbUrl() {
        return staticThumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setGifThumbUrl(String gifThumbUrl) {
        this.gifThumbUrl = gifThumbUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStaticThumbUrl(String staticThumbUrl) {
        this.staticThumbUrl = staticThumbUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
