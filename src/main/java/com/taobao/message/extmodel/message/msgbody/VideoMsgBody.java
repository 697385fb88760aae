/*
 * Adds width, height and duration to the attachment body it extends; all three are ints and read 0
 * until set.
 */
package com.taobao.message.extmodel.message.msgbody;

/**
 * Description : 视频：视频附件（0）和封面附件（1），宽高取自封面
 */
public class VideoMsgBody extends BaseAttachmentMsgBody {

    private int width;
    private int height;
    private int duration;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
