/*
 * Picks an activity transition animation from a TransitionMode. Null or the first constant means
 * no animation, and the next four constants select slide pairs from the right, left, bottom and
 * top. overridePendingTransition only takes effect when called right after startActivity or
 * finish.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.transition.TransitionMode;

/**
 * 界面跳转
 */
public class TransitionAnimator {
    /**
     * 设置界面切换动画
     */
    public static void applyTransition(Activity activity, TransitionMode entranceTransitionMode) {
        if (entranceTransitionMode == null) {
            activity.overridePendingTransition(0, 0);
            return;
        }
        // 按枚举序号选择动画
        switch (entranceTransitionMode.ordinal()) {
            case 0:
                activity.overridePendingTransition(0, 0);
                break;
            case 1:
                //右到左移动的的  out in
                activity.overridePendingTransition(R.anim.anim_face_right_in, R.anim.anim_face_right_out);
                break;
            case 2:
                //左到右 in out
                activity.overridePendingTransition(R.anim.anim_face_left_in, R.anim.anim_face_left_out);
                break;
            case 3:
                //下至上 该方法的第一个参数是新的界面从哪出来，方法的第二个参数是旧的界面滚动到哪里去。
                activity.overridePendingTransition(R.anim.anim_face_bottom_in, R.anim.anim_face_bottom_out);
                break;
            case 4:
                activity.overridePendingTransition(R.anim.anim_face_top_in, R.anim.anim_face_top_out);
                break;

        }
    }
}
