package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.taopai.business.image.external.BitmapSize;

/**
 * Pixel sizes that images are decoded and saved at, from the device's display.
 */
public class BitmapSizeUtil {

    /** Largest side of a saved image; keeps it within common GL texture limits. */
    private static final int MAX_SIDE = 4096;

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static BitmapSize getDisplaySize(Context context) {
        return getScreenSize(context);
    }

    /**
     * Images shown for editing are decoded no larger than the screen.
     */
    public static BitmapSize getBitmapSize(Context context) {
        return getScreenSize(context);
    }

    /**
     * Saved images keep up to twice the screen size, at most MAX_SIDE a side.
     */
    public static BitmapSize getMaxSize(Context context) {
        BitmapSize screen = getScreenSize(context);
        return new BitmapSize(Math.min(MAX_SIDE, screen.getWidth() * 2), Math.min(MAX_SIDE, screen.getHeight() * 2));
    }
}
