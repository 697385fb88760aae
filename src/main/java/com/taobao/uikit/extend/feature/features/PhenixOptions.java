package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

/**
 * Load options of a TUrlImageView: the bitmap processors applied to each loaded image.
 */
public class PhenixOptions {
    public BitmapProcessor[] bitmapProcessors;

    public PhenixOptions a(BitmapProcessor[] processors) {
        this.bitmapProcessors = processors;
        return this;
    }
}
