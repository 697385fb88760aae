/*
 * Builds and starts an ease animation on a view through a fluent composer. A type(...) call wraps
 * an EaseType's animator or a given BaseEaseAnimate in an AnimationComposer, whose delay,
 * duration, interpolate and listener calls collect settings. play(View) copies those settings into
 * a private EaseAnimatorApi, whose play() resets and prepares the animator on the view, applies
 * the settings, attaches the listeners and starts it. The started animator and its view come back
 * as an EaseManager, which can query the animation or cancel it and optionally reset the view.
 */
package com.taobao.message.zhouyi.databinding.anim.ease.manager;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.taobao.message.zhouyi.databinding.anim.listener.AnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class EaseAnimatorApi {
    private static final long DURATION = 800;
    private static final long NO_DELAY = 0;

    private BaseEaseAnimate animator;

    private long duration;

    private long delay;

    private Interpolator interpolator;

    private List<AnimationAdapter> callbacks;

    private View target;

    /**
     * The target is set first because setTarget runs reset and then prepare, which builds the
     * AnimatorSet's child animations; duration, interpolator and delay are only stored here and
     * reach the set when animate() calls start().
     */
    private BaseEaseAnimate play() {
        animator.setTarget(target);
        animator.setDuration(duration)
                .setInterpolator(interpolator)
                .setStartDelay(delay);

        if (callbacks.size() > 0) {
            // Each callback is an AnimationAdapter, which extends AnimatorListenerAdapter, so it
            // can be added as a plain AnimatorListener.
            for (Animator.AnimatorListener L : callbacks) {
                animator.addAnimatorListener(L);
            }
        }

        animator.animate();
        return animator;
    }

    public static AnimationComposer type(EaseType easeType) {
        return new AnimationComposer(easeType);
    }

    /**
     * The callbacks field holds the composer's own list object, not a copy.
     */
    private EaseAnimatorApi(AnimationComposer animationComposer) {
        this.animator = animationComposer.animator;
        this.duration = animationComposer.duration;
        this.delay = animationComposer.delay;
        this.interpolator = animationComposer.interpolator;
        this.callbacks = animationComposer.callbacks;
        this.target = animationComposer.target;
    }

    public static final class AnimationComposer {
        private BaseEaseAnimate animator;

        private Interpolator interpolator;

        private List<AnimationAdapter> callbacks = new ArrayList<>();

        private long duration = DURATION;

        private long delay = NO_DELAY;

        private View target;

        private AnimationComposer(EaseType easeType){
            this.animator = easeType.getAnimator();
        }

        private AnimationComposer(BaseEaseAnimate animator){
            this.animator = animator;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;

            // Zero or negative delays become NO_DELAY, so delay(-100) starts the animation at
            // once.
            if (this.delay <= 0) {
                this.delay = NO_DELAY;
            }

            return this;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;

            if (duration < 0) {
                // negative durations are accepted; BaseEaseAnimate.start() falls back to the default
            }

            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Null listeners are skipped, so the callback loop in play() never sees null.
         */
        public AnimationComposer listener(AnimationAdapter L) {
            if (L != null) {
                this.callbacks.add(L);
            }
            return this;
        }

        /**
         * Plays the animation on the target and returns a new EaseManager for it
         *
         * @return the manager of the started animation
         */
        public EaseManager play(View target) {
            this.target = target;
            // Each call builds a new EaseAnimatorApi and EaseManager, but both wrap the composer's
            // single animator object.
            return new EaseManager(new EaseAnimatorApi(this).play(), this.target);
        }

    }

    public static AnimationComposer type(BaseEaseAnimate animate) {
        return new AnimationComposer(animate);
    }

    public static final class EaseManager {

        private BaseEaseAnimate animator;

        private View target;

        private EaseManager(BaseEaseAnimate animator, View target) {
            this.target=target;
            this.animator = animator;
        }

        /**
         * Current EaseAnim is whether running
         *
         */
        public boolean isRunning() {
            return animator.isRunning();
        }

        public boolean isStarted() {
            return animator.isStarted();
        }

        /**
         * Cancels the animation and, if requested, resets the target view.
         */
        public void stop(boolean reset) {

            // Cancels the AnimatorSet; the reset step changes the view only if the subclass
            // overrides reset, since the base version does nothing.
            animator.cancel();

            if (reset) {
                animator.reset(target);
            }
        }

    }
}
