/*
 * Holds one picture's url, a second url for its gif form, its width and height and its mime type.
 * It extends the base body directly, not the share body, so it has no title or action url.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

/**
 * Description : 表情图片（可为 gif）
 */
public class ImageExMsgBody extends BaseMsgBody {

    private String url;
    private String gifUrl;
    /**
     * Width and height are ints and read 0 until set.
     */
    private int width;
    private int height;
    private String mimeType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

}
