package com.taobao.taopai.business.view.crop.animation;

/**
 * Method responsible to give information to Listeners about simple value animator current state
 * and final value
 */
public interface SimpleValueAnimatorListener
{
    /**
     * Method used to notify Listeners about start of an animation
     */
    void onAnimationStarted();

    /**
     * Method used to notify Listeners about finish of an animation
     */
    void onAnimationFinished();

    /**
     * Method used to notify Listeners about current value of an animation
     * @param value
     */
    void onAnimationUpdated(float value);
}
