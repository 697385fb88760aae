/*
 * One-shot layout listener that places the press indicator at its final spot after a slide
 * animation. It reads the target left position from its TagAnimationListener, and it reads the
 * views and tag width from that listener's PlayIndicatorView.
 */
package com.taobao.taopai.business.record.widget;

import android.view.ViewTreeObserver;

class IndicatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TagAnimationListener listener;
    IndicatorLayoutListener(TagAnimationListener listener){
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // Runs once: the listener removes itself on the first layout pass after it was added.
        listener.playIndicatorView.llInfoContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The animation used fillAfter, so the indicator was only drawn shifted. Clearing the
        // animation and calling layout at leftPosition, with the width singTagWidth and its
        // existing bottom, moves the view for real. For example, leftPosition 360 and width 180
        // give the bounds 360 to 540.
        listener.playIndicatorView.viewPressIndicator.clearAnimation();
        listener.playIndicatorView.viewPressIndicator.layout(listener.leftPosition, 0,
                listener.leftPosition + listener.playIndicatorView.singTagWidth,
                listener.playIndicatorView.viewPressIndicator.getBottom());
    }
}
