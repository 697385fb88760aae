package com.taobao.message.ui.messageflow.view.extend.image;

/**
 * The content of an image message row: its preview and large picture urls and its size in pixels.
 * Given one url, the preview and the large picture are the same picture.
 */
public class Image {
    public String previewUrl;
    public String bigUrl;
    public int width;
    public int height;

    public Image(String url, int width, int height) {
        this.previewUrl = url;
        this.bigUrl = url;
        this.width = width;
        this.height = height;
    }
}
