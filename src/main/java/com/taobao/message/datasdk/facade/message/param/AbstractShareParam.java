/*
 * Holds the title and picture url common to share parameters. They are set only through the
 * two-argument constructor, and the no-argument one leaves both null.
 */
package com.taobao.message.datasdk.facade.message.param;

/**
 * 分享参数的公共部分：标题和图片
 */
public class AbstractShareParam {

    private String title;
    private String picUrl;

    public AbstractShareParam() {
    }

    public AbstractShareParam(String title, String picUrl) {
        this.title = title;
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
