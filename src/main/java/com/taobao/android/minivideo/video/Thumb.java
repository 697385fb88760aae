package com.taobao.android.minivideo.video;

/**
 * A handle of the video range bar, placed at centerX on the bar.
 */
public class Thumb {
    private float centerX;

    public Thumb(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }
}
