/*
 * Flashes a view's background between white and a fixed tint to draw attention to it, replacing
 * any background it had with a plain color.
 */
package com.taobao.message.chat.component.category.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

public class ItemViewGuide {

    public static void guide(View view){
        int end = Color.parseColor("#f7d7cf");
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                Color.WHITE, end);
        colorAnim.setDuration(500);
        // One run plus three reversed repeats makes four 500 ms passes, 2000 ms in all, ending
        // back on white.
        colorAnim.setRepeatCount(3);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((int)animator.getAnimatedValue());
            }
        });
        colorAnim.start();
    }

}
