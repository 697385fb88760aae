package com.taobao.tixel.api.media.task;

import android.net.Uri;

import java.io.File;

/**
 * One clip to cut from a source video: the time range (milliseconds), the frame size of the
 * source, the crop rectangle inside it, the output size and file, and the clip's index in the
 * project.
 */
public class MediaClipCreateInfo {

    public Uri path;

    public long startTime;

    public long endTime;

    public int index;

    public int width;

    public int height;

    public int cropX;

    public int cropY;

    public int cropWidth;

    public int cropHeight;

    public int outputWidth;

    public int outputHeight;

    public File outputFile;

    public MediaClipCreateInfo(Uri path, long startTime, long endTime) {
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
