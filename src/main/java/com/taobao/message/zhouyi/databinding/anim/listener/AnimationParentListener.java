package com.taobao.message.zhouyi.databinding.anim.listener;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.View;

/**
 * Contract for animations that move a view, or a copy of it, from one position to another along an
 * X or Y coordinate.
 */
public interface AnimationParentListener {

    /**
     * The axis a movement follows.
     */
    enum Coordinate {
        X,
        Y
    }

    /**
     * Tag key string used when marking views that take part in drag animations.
     */
    String ANIMATION_DRAG_TAG = "animation_drag_tag";

    <T extends View> View copyAnimView(Activity activity, T sourceView, final T targetView);

    /**
     * Animate from the source view to the target view
     *
     * @param curveMode   The coordinate along which the movement is performed
     * @param sourceView  The view you want to use as a starting point
     * @param targetView  The view you want to use as an end point
     * @param specialPart The special value of the end point
     * @param isXMode     The mode flag of the movement
     * @param callback    Set the callback of the listener
     * @param listener    The animator manager listener
     */
    void anim(Coordinate curveMode, View sourceView, View targetView, int specialPart, boolean isXMode,
              AnimationAdapter callback, OnAnimatorManagerListener listener);

    /**
     * Directly animate the targetView
     *
     * @param targetView  Targets you want to perform animations
     * @param startPart   The value of the start point
     * @param endPart     The value of the end point
     * @param callback    Set the callback of the listener
     */
    void executorAnimator(Coordinate curveMode, View targetView, float startPart, float endPart, float acceleration, float velocity,
                          int duration, boolean isXMode, AnimationAdapter callback, OnAnimatorManagerListener listener);

    /**
     * Get the coordinates of the view on the screen
     *
     * @param view     Views to be obtained
     * @param callback callback
     */
    void getLocation(View view, LocationOnScreenListener callback);

    /**
     * Get the length and width of the view
     *
     * @param view     Views to be obtained
     * @param callback callback
     */
    void getSize(View view, LocationOnScreenListener callback);

    /**
     * Set animation mode
     *
     * @param interpolator the time interpolator to be used by the animations
     */
    void setInterpolator(TimeInterpolator interpolator);

    /***********************************create a view to aninmal start*******************************************/

    /**
     * Animate the copied view
     */
    void anim(Coordinate type, View copyView, int sourcePart, int targetPart, int specialPart, boolean centerMode,
              AnimationAdapter callback, OnAnimatorManagerListener listener);


    /**
     * Animate a copy of the target view
     */
    void animCopy(Activity activity, View targetView, int sourcePart, int targetPart, int specialPart, AnimationAdapter callback);

    /**
     * Animate a copy from the source view to the target view
     */
    void animCopy(Activity activity, View sourceView, View targetView, int specialPart, AnimationAdapter callback);


}
