/*
 * Returns the start keyframe's value whatever the fraction, so an animated vertex index holds each
 * frame's first vertex until the next keyframe.
 */
package com.taobao.taopai.stage.content;

import android.animation.TypeEvaluator;

public final class VertexIndexEvaluator implements TypeEvaluator {

    public static final VertexIndexEvaluator INSTANCE = new VertexIndexEvaluator();

    private VertexIndexEvaluator() {
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        return startValue;
    }
}
