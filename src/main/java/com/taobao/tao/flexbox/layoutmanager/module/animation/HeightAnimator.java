/*
 * Builds, without starting it, a ValueAnimator that steps a view's layout height between the two
 * sizes; on each frame the listener writes the value into the layout params and sets them back so
 * the view is laid out again.
 */
package com.taobao.tao.flexbox.layoutmanager.module.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout height from one size to another.
 */
public class HeightAnimator {
    private final View view;
    private final int from;
    private final int to;

    public HeightAnimator(View view, int from, int to) {
        this.view = view;
        this.from = from;
        this.to = to;
    }

    public Animator createAnimator() {
        // ofInt yields Integer values, which the cast in the listener relies on.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A view without layout params is left untouched for that frame.
                if (params != null) {
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        return animator;
    }
}
