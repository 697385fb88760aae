/*
 * Wraps an AnimatedImageDrawable so the layout engine can drive it through
 * AnimatedImageDrawableCompat. start and stop each call one method on the wrapped drawable, and
 * getBitmapDrawable returns the wrapped drawable itself, not this wrapper.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.tao.flexbox.layoutmanager.adapter.compat.AnimatedImageDrawableCompat;

public class AnimationDrawable extends BitmapDrawable implements AnimatedImageDrawableCompat {
    private AnimatedImageDrawable animatedImageDrawable;

    public AnimationDrawable(AnimatedImageDrawable animatedImageDrawable) {
        this.animatedImageDrawable = animatedImageDrawable;
    }

    @Override
    public void start() {
        animatedImageDrawable.b();
    }

    @Override
    public void stop() {
        animatedImageDrawable.d();
    }

    @Override
    public BitmapDrawable getBitmapDrawable() {
        return animatedImageDrawable;
    }

}
