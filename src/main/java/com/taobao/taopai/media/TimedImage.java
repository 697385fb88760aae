/*
 * Adds a timestamp and an optional image description to an asset that is reference-counted through
 * AtomicRefCounted with the given recycler.
 */
package com.taobao.taopai.media;

import com.taobao.taopai.ref.AtomicRefCounted;

public class TimedImage<T> extends AtomicRefCounted<T> {

    private long timestamp;

    public TimedImage(T asset, Recycler<T> recycler) {
        super(asset, recycler);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    private ImageDescription description;

    public final void setDescription(ImageDescription description) {
        this.description = description;
    }

    /**
     * Without a description, width and height read as 0 and orientation as 1.
     */
    public final int getWidth() {
        return description == null ? 0 : description.width;
    }

    public final int getHeight() {
        return description == null ? 0 : description.height;
    }

    /**
     * The EXIF orientation of the image (1: as stored).
     */
    public final int getOrientation() {
        return description == null ? 1 : description.orientation;
    }

}
