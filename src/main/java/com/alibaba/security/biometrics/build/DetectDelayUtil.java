// Stand-in for the liveness SDK's animation timing: how long a frame animation plays once.
package com.alibaba.security.biometrics.build;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class DetectDelayUtil {

    /** The summed frame durations of an AnimationDrawable; 0 for any other drawable. */
    public static int getDelay(Drawable animation) {
        if (!(animation instanceof AnimationDrawable)) {
            return 0;
        }
        AnimationDrawable frames = (AnimationDrawable) animation;
        int total = 0;
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            total += frames.getDuration(i);
        }
        return total;
    }
}
