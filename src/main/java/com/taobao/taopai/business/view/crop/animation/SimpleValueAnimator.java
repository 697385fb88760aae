package com.taobao.taopai.business.view.crop.animation;

/**
 * Interface responsible for handling an animation which is an alternative for Object Animator.
 */
public interface SimpleValueAnimator
{
    /**
     * Method starts animation running "duration" milliseconds of given duration
     * @param duration of an animation in milliseconds
     */
    void startAnimation(long duration);

    /**
     * Method cancels animation which is currently executed
     */
    void cancelAnimation();

    /**
     * Flag showing if animation is started
     * @return true when animation is started, false otherwise
     */
    boolean isAnimationStarted();

    /**
     * Method used to add a SimpleValueAnimatorListener to the Simple value animator
     * @param simpleValueAnimatorListener which will be notified
     */
    void addAnimatorListener(SimpleValueAnimatorListener simpleValueAnimatorListener);
}
