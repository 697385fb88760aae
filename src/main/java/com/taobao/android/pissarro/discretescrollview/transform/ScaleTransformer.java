package com.taobao.android.pissarro.discretescrollview.transform;

import android.view.View;

/**
 * Scales an item down from full size at the centre to the minimum scale one item width away.
 */
public class ScaleTransformer {

    private float minScale = 0.8f;
    private float maxMinDiff = 0.2f;

    public void transformItem(View item, float position) {
        float closeness = 1 - Math.min(Math.abs(position), 1);
        float scale = minScale + maxMinDiff * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer transformer = new ScaleTransformer();
        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            transformer.maxMinDiff = 1f - transformer.minScale;
            return transformer;
        }
    }
}
