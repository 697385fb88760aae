package com.taobao.taopai.business.record.model;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

/**
 * A local video offered for import: its file and media store id, size, rotation, duration (ms),
 * date, aspect ratio type, the trim range (ms) and crop chosen for it, and its place and check
 * state in the picker. The thumbnail is not kept when the object is serialized.
 */
public class VideoInfo implements Serializable {

    public long videoId;

    public boolean checked;

    public int defaultindex;

    public long inPoint;

    /**
     * Long.MAX_VALUE while the video is not trimmed at the end.
     */
    public long outPoint = Long.MAX_VALUE;

    /**
     * {x, y, width, height}, or null for the whole frame.
     */
    public int[] cropRect;

    private final String path;
    private int width;
    private int height;
    private int rotation;
    private long duration;
    private long time;
    private int ratioType;
    private transient Bitmap thumbnails;

    public VideoInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The media store uri when the video has an id there, else null.
     */
    public Uri getContentUri() {
        return videoId > 0 ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId) : null;
    }

    /**
     * The media store uri, or the file uri of the path.
     */
    public Uri getUri() {
        Uri contentUri = getContentUri();
        return null != contentUri ? contentUri : Uri.fromFile(new File(path));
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

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Width as shown: width and height swap for a rotation of 90 or 270 degrees.
     */
    public int getDisplayWidth() {
        return isRotatedSideways() ? height : width;
    }

    public int getDisplayHeight() {
        return isRotatedSideways() ? width : height;
    }

    private boolean isRotatedSideways() {
        int r = ((rotation % 360) + 360) % 360;
        return r == 90 || r == 270;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRatioType() {
        return ratioType;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public Bitmap getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Bitmap thumbnails) {
        this.thumbnails = thumbnails;
    }
}
