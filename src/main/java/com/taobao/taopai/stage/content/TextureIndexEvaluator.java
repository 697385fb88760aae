/*
 * Returns the start keyframe's value whatever the fraction, so an animated texture index steps
 * between keyframes instead of blending.
 */
package com.taobao.taopai.stage.content;

import android.animation.TypeEvaluator;

public final class TextureIndexEvaluator implements TypeEvaluator {

    public static final TextureIndexEvaluator INSTANCE = new TextureIndexEvaluator();

    private TextureIndexEvaluator() {
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        return startValue;
    }
}
