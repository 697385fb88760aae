/*
 * Shows a named bitmap that spins about its own center for as long as the view itself is visible.
 * Visibility changes start and stop one shared rotation, and size changes restart it so that the
 * center is worked out again. The spin is never started from outside, so whether it runs follows
 * only the view's own visibility.
 */
package com.uc.media.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.uc.media.ImageUtil2;

public final class SpinnerImageView extends ImageView {
    /**
     * This is built on first use and reused for every later start, so the view keeps a single
     * rotation object.
     */
    private RotateAnimation spinAnimation;

    public SpinnerImageView(Context context, String name) {
        super(context);
        setImageBitmap(ImageUtil2.getBitmap(name));
    }

    private void startSpinning() {
        // A running animation is left as it is, so repeated visibility events do not restart the
        // spin from zero.
        if (getAnimation() == null) {
            if (spinAnimation == null) {
                // It turns a full 360 degrees every 2000 ms at constant speed, with the pivot at
                // half the width and half the height.
                spinAnimation = new RotateAnimation(
                        0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
                spinAnimation.setInterpolator(new LinearInterpolator());
                spinAnimation.setDuration(2000);
                spinAnimation.setRepeatMode(RotateAnimation.INFINITE);
                spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
            }
            startAnimation(spinAnimation);
        }
    }

    private void stopSpinning() {
        if (getAnimation() != null) {
            clearAnimation();
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A relative pivot is turned into pixels from the size the view had when the animation
        // started, so a spin already running is restarted to center on the new size. A stopped
        // spin stays stopped.
        if (getAnimation() != null) {
            stopSpinning();
            startSpinning();
        }
    }

    @Override
    protected final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // This callback also fires when an ancestor changes visibility, but only the view's own
        // changes start or stop the spin.
        if (equals(view)) {
            if (visibility == View.VISIBLE) {
                startSpinning();
            } else {
                stopSpinning();
            }
        }
    }
}
