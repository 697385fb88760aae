package com.taobao.message.uikit.media.query.bean;

/**
 * A video of the device's media store: its picture path is the thumbnail, with the video file
 * (or content uri), its duration and its size.
 */
public class VideoItem extends ImageItem {

    private String videoPath;
    private int duration;

    @Override
    public int getType() {
        return 1;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
