package com.taobao.message.zhouyi.databinding.anim.ease.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Requires API 11 or later, since it is built on android.animation.AnimatorSet.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseEaseAnimate {
    /**
     * Default duration in milliseconds, used when no positive duration has been set by the time
     * start() runs.
     */
    public static final long DURATION = 800;

    /**
     * Animation Delay
     */
    private long delay;

    /**
     * AnimatorSet proxy
     */
    private AnimatorSet mAnimatorSet;

    /**
     * Animation Duration
     */
    private long mDuration = DURATION;

    /**
     * Animation interpolator
     */
    private Interpolator mInterpolator;

    /**
     * Each instance owns one AnimatorSet for its whole life, so listeners and animators added
     * through it accumulate across calls.
     */
    public BaseEaseAnimate(){
        mAnimatorSet = new AnimatorSet();
    }

    /**
     * <p>Add a listener to the set of listeners that are sent events through the life of an animation,
     * such as start, repeat, and end.</p>
     * <p/>
     *
     * @param listener the listener to be added to the current set of listeners for this animation.
     */
    public BaseEaseAnimate addAnimatorListener(Animator.AnimatorListener listener) {
        // Listeners are added to the shared set and never deduplicated here, so adding the same
        // listener twice delivers each event twice.
        mAnimatorSet.addListener(listener);
        return this;
    }

    /**
     * Builds the animations of the underlying AnimatorSet for the given view.
     *
     * @param v the view to be animated
     */
    protected abstract void prepare(View v);

    /**
     * Restores the view before the animation is prepared; does nothing by default.
     *
     * @param v the view to be animated
     */
    public void reset(View v){};

    /**
     * Returns the duration set on this animation.
     *
     * @return The duration, in milliseconds. Note that this value will be BaseEaseAnimate.DURATION for
     *         any animations for which a duration is not set explicitly.
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * Returns the start delay of the underlying AnimatorSet.
     *
     * @return long The number of milliseconds to wait from the start of this AnimatorSet before
     * starting the first {@link android.animation.Animator} in the current animator set.
     */
    public long getStartDelay() {
        return this.mAnimatorSet.getStartDelay();
    }

    /**
     * Returns whether the underlying AnimatorSet is currently running.
     *
     * @return A boolean value indicating whether the animations are currently running.
     */
    public boolean isRunning() {
        return mAnimatorSet.isRunning();
    }

    /**
     * Returns whether the underlying AnimatorSet has been started. Falls back to
     * {@link #isRunning()} where AnimatorSet.isStarted() is not available.
     *
     * @return A boolean value indicating whether this animation has started and not yet finished.
     */
    public boolean isStarted() {
        // AnimatorSet.isStarted() exists only from API 14; on older platforms the running state is
        // the closest answer available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mAnimatorSet.isStarted();
        }

        return mAnimatorSet.isRunning();
    }

    /**
     * <p>Removes all listeners from the set of listeners that are sent events through the life of
     * an animation, such as start, repeat, and end.</p>
     */
    public void removeAllListener() {
        mAnimatorSet.removeAllListeners();
    }

    /**
     * <p>Removes a listener from the set listening to this animation.</p>
     * <p/>
     *
     * @param listener the listener to be removed from the current set of listeners for this
     *                 animation.
     */
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.removeListener(listener);
    }

    /**
     * Sets the duration applied to the AnimatorSet when the animation starts.
     * Values of zero or less fall back to {@link #DURATION}.
     *
     * @param duration the length of the animation, in milliseconds.
     */
    public BaseEaseAnimate setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Sets the interpolator applied to the AnimatorSet when the animation starts.
     * A value of <code>null</code> leaves the AnimatorSet's interpolator unchanged.
     *
     * @param interpolator the time interpolator to be used by this animation.
     */
    public BaseEaseAnimate setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    /**
     *
     * @param delay The number of milliseconds for which the underlying
     *              {@link android.animation.Animator} objects are set to postpone the
     *              start of their execution.
     */
    public BaseEaseAnimate setStartDelay(long delay) {
        this.delay = delay;
        return this;
    }

    /**
     * Resets and prepares the animation for the given view.
     *
     * @param target The view to be animated
     */
    public BaseEaseAnimate setTarget(View target) {
        // reset runs before prepare so the view starts from its restored state before the new
        // animators are built against it.
        reset(target);
        prepare(target);
        return this;
    }

    /**
     * Returns the underlying AnimatorSet.
     *
     * @return the AnimatorSet that runs this animation
     */
    public AnimatorSet getEaseAnimateProxy() {
        return mAnimatorSet;
    }

    /**
     * Starts this animation
     */
    public void start() {
        // A null interpolator is skipped so any interpolator already on the set stays in effect.
        if (mInterpolator != null) {
            mAnimatorSet.setInterpolator(mInterpolator);
        }

        // Negative delays are clamped to zero before reaching the AnimatorSet, and the clamped
        // value is kept in the field.
        if (delay <= 0) {
            delay = 0;
        }

        mAnimatorSet.setStartDelay(delay);

        // A zero or negative duration is replaced by DURATION and stored, so a later getDuration()
        // returns 800 rather than the value that was set.
        if (mDuration <= 0) {
            mDuration = DURATION;
        }

        // The duration is applied to the whole set, so it overrides the durations of the child
        // animators built in prepare.
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public void animate() {
        start();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
