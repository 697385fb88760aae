/*
 * Holds an image's id, size, optional URL and optional bitmap, the form in which
 * CanvasSessionResourceHelper stores images in the native session store and reads them back.
 */
package com.taobao.gcanvas.misc;

import android.graphics.Bitmap;

public class CanvasImageResource {
    private String resourceId;
    private int width;
    private int height;
    private String url;
    private Bitmap bitmap;

    public CanvasImageResource(String id, Bitmap bitmap) {
        this.resourceId = id;
        this.bitmap = bitmap;
        // A null bitmap gives a 0x0 size instead of throwing.
        this.width = bitmap == null ? 0 : bitmap.getWidth();
        this.height = bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * This is the size-only form: bitmap and url stay null until url is set.
     */
    public CanvasImageResource(String id, int width, int height) {
        this.resourceId = id;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return this.url;
    }

    public int getHeight() {
        return this.height;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getWidth() {
        return this.width;
    }

    public String getId() {
        return this.resourceId;
    }

    /**
     * Returns the value that was just stored.
     */
    public String setUrl(String url) {
        this.url = url;
        return this.url;
    }
}
