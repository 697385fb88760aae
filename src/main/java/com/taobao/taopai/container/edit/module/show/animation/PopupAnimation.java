/*
 * Slides a view vertically by its own height: the show animation brings it up from one height
 * below into place, and createHideAnimation returns the reverse slide.
 */
package com.taobao.taopai.container.edit.module.show.animation;

import android.view.animation.Transformation;

public final class PopupAnimation extends ViewPropertyAnimation {

    private static class ReversePopupAnimation extends ViewPropertyAnimation {

        public ReversePopupAnimation(long durationMillis) {
            super(durationMillis);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Reduces to t * height, so the view moves from 0 down to its full height.
            translationY = -(-1 * interpolatedTime) * viewHeight;
            super.applyTransformation(interpolatedTime, t);
            applyMatrix(t);
        }
    }

    public PopupAnimation(long durationMillis) {
        super(durationMillis);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Gives (1 - t) * height: for a 200-pixel view, t = 0 gives 200, t = 0.5 gives 100 and t =
        // 1 gives 0.
        translationY = -(interpolatedTime - 1) * viewHeight;
        super.applyTransformation(interpolatedTime, t);
        applyMatrix(t);
    }

    public static ViewPropertyAnimation createHideAnimation(long durationMillis) {
        return new ReversePopupAnimation(durationMillis);
    }
}
