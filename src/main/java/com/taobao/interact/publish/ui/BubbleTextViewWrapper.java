/*
 * Adapts a plain TextView to the BubbleTextView interface so that every text change also plays a
 * short scale bounce. Each setText overload forwards to the wrapped TextView first and then starts
 * the animation. getText, getWrapperView and setVisibility pass straight through without
 * animating.
 */
package com.taobao.interact.publish.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

public class BubbleTextViewWrapper implements BubbleTextView {

    private TextView textView;

    public BubbleTextViewWrapper(TextView textView) {
        this.textView = textView;
    }

    /**
     * Grows the view from half size to 1.3 and settles back at 1.0 over 250 ms. X and Y are scaled
     * with the same key values at the same time, so the view keeps its proportions throughout the
     * bounce.
     */
    private void playBounceAnimation(View view) {
        float[] values =
                new float[] {
                    0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.2F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F,
                    1.0F
                };

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", values),
                ObjectAnimator.ofFloat(view, "scaleY", values));

        animatorSet.setDuration(250);
        animatorSet.start();
    }

    @Override
    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    public View getWrapperView() {
        return textView;
    }

    @Override
    public void setText(CharSequence cs, TextView.BufferType type) {
        textView.setText(cs, type);
        playBounceAnimation(textView);
    }

    @Override
    public void setVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    @Override
    public void setText(char[] text, int start, int len) {
        textView.setText(text, start, len);
        playBounceAnimation(textView);
    }

    @Override
    public void setText(int resid) {
        textView.setText(resid);
        playBounceAnimation(textView);
    }

    @Override
    public void setText(int resid, TextView.BufferType type) {
        textView.setText(resid, type);
        playBounceAnimation(textView);
    }

    @Override
    public void setText(CharSequence text) {
        textView.setText(text);
        playBounceAnimation(textView);
    }
}
