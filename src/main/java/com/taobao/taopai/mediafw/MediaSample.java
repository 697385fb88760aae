package com.taobao.taopai.mediafw;

/**
 * Pooled sample wrapper; instances are reused, so fields must be reset on every use.
 */
public class MediaSample<T>
{
    public long timestamp;

    /**
     * Duration of this buffer.
     */
    public long duration;

    /**
     * State flags.
     */
    public int flags;

    /**
     * Buffer index of this sample.
     */
    public int index;

    /**
     * Data associated with this sample.
     */
    public T data;
}
