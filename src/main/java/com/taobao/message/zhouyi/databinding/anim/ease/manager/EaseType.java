package com.taobao.message.zhouyi.databinding.anim.ease.manager;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The ease animations a layout names in its "anim" binding attribute ("FadeIn;300"); each gives a
 * new animator for one play.
 */
public enum EaseType {
    FadeIn(0f, 1f),
    FadeOut(1f, 0f);

    private final float fromAlpha;
    private final float toAlpha;

    EaseType(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public BaseEaseAnimate getAnimator() {
        return new BaseEaseAnimate() {
            @Override
            protected void prepare(View v) {
                getEaseAnimateProxy().playTogether(ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha));
            }
        };
    }
}
