/*
 * Builds 200 ms translationY animators that slide a view by its own height, and runs them.
 * showLayout makes the view visible before it slides in, and hideLayout hides it only once sliding
 * out ends.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Slides the viewer's bars in and out: the top bar up, the select bar down.
 */
public class IMAnimatorUtil {
    private static final long DURATION = 200;

    public IMAnimatorUtil(Context context) {
    }

    public void showLayout(View target, Animator animator) {
        target.setVisibility(View.VISIBLE);
        animator.start();
    }

    public void hideLayout(final View target, Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
                // Resetting the offset puts the hidden view back at its layout place for its next
                // show.
                target.setTranslationY(0);
            }
        });
        animator.start();
    }

    public Animator getDefaultBottomInAnimator(View target) {
        // Height is read when the animator is built, so a view not yet laid out has height 0 and
        // does not move.
        return slide(target, target.getHeight(), 0);
    }

    public Animator getDefaultBottomOutAnimator(View target) {
        return slide(target, 0, target.getHeight());
    }

    public Animator getDefaultUpInAnimator(View target) {
        return slide(target, -target.getHeight(), 0);
    }

    public Animator getDefaultUpOutAnimator(View target) {
        return slide(target, 0, -target.getHeight());
    }

    private Animator slide(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "translationY", from, to).setDuration(DURATION);
    }
}
