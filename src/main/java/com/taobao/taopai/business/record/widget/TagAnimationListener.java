/*
 * Animation callback that carries a tag index and the indicator's target left edge in pixels. When
 * the indicator's slide finishes, it restyles the tags for that index. It then leaves the final
 * positioning to an IndicatorLayoutListener, which runs on the next layout pass.
 */
package com.taobao.taopai.business.record.widget;

import android.view.animation.Animation;

class TagAnimationListener implements Animation.AnimationListener {
    final PlayIndicatorView playIndicatorView;
    final int tagIndex;
    /**
     * Equals singTagWidth multiplied by tagIndex, as computed in updatePlayingStyle.
     */
    final int leftPosition;
    TagAnimationListener(PlayIndicatorView playIndicatorView, int tagIndex, int leftPosition){
        this.playIndicatorView = playIndicatorView;
        this.tagIndex = tagIndex;
        this.leftPosition = leftPosition;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    /**
     * The tag colours change only when the slide has finished, not when it starts.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        playIndicatorView.updateSingleTagStyle(tagIndex);
        // Each call adds a listener that runs once on the next layout pass and then removes itself.
        playIndicatorView.llInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new IndicatorLayoutListener(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
