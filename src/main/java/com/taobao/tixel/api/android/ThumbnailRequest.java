/*
 * Mutable holder for a thumbnail request: source path, timestamp, and width and height that start
 * at zero.
 */
package com.taobao.tixel.api.android;

public class ThumbnailRequest {

    public String sourcePath;

    public long timeUs;

    public int width = 0;
    public int height = 0;
}
