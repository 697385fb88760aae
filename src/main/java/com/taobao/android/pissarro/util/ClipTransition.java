/*
 * Transition set for Lollipop and newer that animates a view's bounds and an image view's matrix
 * together; both constructors share one setup.
 */
package com.taobao.android.pissarro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionSet;
import android.util.AttributeSet;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ClipTransition extends TransitionSet {

    public ClipTransition() {
        init();
    }

    private void init() {
        // Runs both child transitions in parallel instead of one after another.
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).
                addTransition(new ChangeImageTransform());
    }

    public ClipTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
