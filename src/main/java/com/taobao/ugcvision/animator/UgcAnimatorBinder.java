/*
 * Turns an AnimatorModel into a running UgcObjectAnimator on the target. The valueType "float" or
 * "int" picks the factory, then the model's duration and repeat count are applied and playback
 * starts at the model's from time.
 */
package com.taobao.ugcvision.animator;

import android.text.TextUtils;

import com.taobao.ugcvision.script.models.AnimatorModel;

public class UgcAnimatorBinder {

    public static void bind(Object target, AnimatorModel model) {
        UgcObjectAnimator animator = null;
        // Any other valueType leaves animator null, and the model is ignored.
        if (TextUtils.equals(model.valueType, "float")) {
            animator = UgcObjectAnimator.ofFloat(target, model.name, model.toValue);
        } else if (TextUtils.equals(model.valueType, "int")) {
            animator = UgcObjectAnimator.ofInt(target, model.name, model.toValue);
        }
        if (animator != null) {
            animator.setDuration(model.duration);
            animator.setRepeatCount(model.repeatCount);
            animator.start(model.from);
        }
    }

}
