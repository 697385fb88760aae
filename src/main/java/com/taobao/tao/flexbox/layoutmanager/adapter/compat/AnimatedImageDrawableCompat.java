package com.taobao.tao.flexbox.layoutmanager.adapter.compat;

import android.graphics.drawable.BitmapDrawable;

/**
 * An animated image (gif, apng) the engine can start and stop.
 */
public interface AnimatedImageDrawableCompat {
    void start();

    void stop();

    /**
     * The drawable to show.
     */
    BitmapDrawable getBitmapDrawable();
}
