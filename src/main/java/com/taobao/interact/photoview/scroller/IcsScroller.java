/*
 * Same OverScroller adapter as GingerScroller, but computeScrollOffset skips the pending-restart
 * step and advances exactly once per call.
 */
package com.taobao.interact.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScroller extends GingerScroller {

    public IcsScroller(final Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
