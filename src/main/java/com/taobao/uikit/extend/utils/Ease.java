/*
 * Two easing curves as Interpolators that map progress t from 0 to 1 onto eased progress. Both
 * start at 0 and end at 1.
 */
package com.taobao.uikit.extend.utils;

import android.view.animation.Interpolator;

/**
 * 缓动曲线 (Robert Penner 的公式)
 */
public class Ease {

    public static class Quart {
        public static final Interpolator easeOut = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                float f = t - 1;
                // 1 - (t-1)^4. For example, t = 0.5 gives f = -0.5 and 1 - 0.0625 = 0.9375, so
                // most of the motion happens early.
                return 1 - f * f * f * f;
            }
        };
    }

    public static class Back {
        private static final float OVERSHOOT = 1.70158f;

        public static final Interpolator easeOut = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                float f = t - 1;
                // Rises past 1 before settling. t = 0 gives 0, t = 0.6 gives about 1.099, and t =
                // 1 gives 1.
                return f * f * ((OVERSHOOT + 1) * f + OVERSHOOT) + 1;
            }
        };
    }
}
