package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

/**
 * Load options of a TUrlImageView: the bitmap processors applied to each loaded image.
 */
public class PhenixOptions {
    public BitmapProcessor[] bitmapProcessors;
    /** the image cache module the loads go to */
    public String module;
    public int priority;
    /** the largest size the image is decoded in */
    public int maxWidth;
    public int maxHeight;

    public PhenixOptions a(String module) {
        this.module = module;
        return this;
    }

    public PhenixOptions b(int priority) {
        this.priority = priority;
        return this;
    }

    public PhenixOptions c(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public PhenixOptions d(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public PhenixOptions a(BitmapProcessor[] processors) {
        this.bitmapProcessors = processors;
        return this;
    }
}
