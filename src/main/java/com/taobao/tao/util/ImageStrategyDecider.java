package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

/**
 * Picks the url to load for a view of the given size. No image server here serves resized
 * variants, so the url is used as given.
 */
public class ImageStrategyDecider {

    public static String a(String url, int width, int height, ImageStrategyConfig config) {
        return url;
    }
}
