package com.taobao.message.chat.message.image;

/**
 * The content of an image row: its preview, big and original urls (or local paths before the
 * upload), its shown size and mime type, and whether it shows the goods icon.
 */
public class Image {

    public String previewUrl;
    public String bigUrl;
    public String originalUrl;
    public int width;
    public int height;
    public String type;
    public boolean hasGoods;

    public Image(String previewUrl, String bigUrl, String originalUrl, int width, int height) {
        this.previewUrl = previewUrl;
        this.bigUrl = bigUrl;
        this.originalUrl = originalUrl;
        this.width = width;
        this.height = height;
    }
}
