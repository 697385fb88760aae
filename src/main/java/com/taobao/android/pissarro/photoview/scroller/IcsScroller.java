/*
 * Same OverScroller-backed scroller, but computeScrollOffset makes one plain call on the
 * underlying scroller and skips the parent's extra step.
 */
package com.taobao.android.pissarro.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * An android ICS Scroller implementation.
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
