package com.taobao.message.zhouyi.databinding.anim.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;

/**
 * An implementation of {@link android.animation.Animator.AnimatorListener}.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AnimationAdapter extends AnimatorListenerAdapter{

    /**
     * <code>Override</code> in your subclass if you need to respond
     * this event.
     */
    public void onAnimationEnd(Animator animation, Object target) {

    }

    /**
     * Called with the animation progress; does nothing by default, so subclasses override only the
     * events they need.
     */
    public void onAnimationUpdate(float progress) {

    }
}
