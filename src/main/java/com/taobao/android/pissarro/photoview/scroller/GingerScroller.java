/*
 * Adapts an OverScroller to the ScrollerProxy interface by forwarding position, fling and finish
 * calls to it. Callers start a fling and then repeatedly call computeScrollOffset, reading
 * getCurrX/getCurrY while it returns true.
 */
package com.taobao.android.pissarro.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

/**
 * A android Ginger Scroller implementation.
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerScroller extends ScrollerProxy {

    /**
     * Protected so the subclass can call the OverScroller directly.
     */
    protected final OverScroller scroller;

    private boolean needsStartScroll = false;

    public GingerScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (needsStartScroll) {
            scroller.computeScrollOffset();
            needsStartScroll = false;
        }
        // Advances the current position to the present time and returns true while the animation
        // is still running.
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        // overX/overY give how far the fling may travel beyond the min/max bounds before it
        // springs back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }
}
