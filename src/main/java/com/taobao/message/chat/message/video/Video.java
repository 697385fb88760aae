package com.taobao.message.chat.message.video;

/**
 * The content of a video row: the video's url and its cover picture (or their local paths
 * before the upload), the cover's size, the length in seconds and the file size in bytes.
 */
public class Video {

    public String videoUrl;
    public String previewUrl;
    public int width;
    public int height;
    public int duration;
    public long fileSize;
    public boolean hasGoodsInfo;

    public Video(String videoUrl, String previewUrl, int width, int height) {
        this.videoUrl = videoUrl;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
    }
}
