/*
 * Adapts OverScroller to the ScrollerProxy interface, forwarding position queries, fling and
 * finish calls unchanged. The only added logic is in computeScrollOffset: when restartPending is
 * set, it advances the scroller once, discards that result, and clears the flag before the advance
 * whose result is returned.
 */
package com.taobao.interact.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerScroller extends ScrollerProxy {

    protected final OverScroller scroller;

    /**
     * When true, the next computeScrollOffset makes one extra advance before the one it reports.
     */
    private boolean restartPending = false;

    public GingerScroller(final Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (restartPending) {
            scroller.computeScrollOffset();
            restartPending = false;
        }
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
    public void fling(final int startX, final int startY, final int velocityX,
            final int velocityY, final int minX, final int maxX, final int minY,
            final int maxY, final int overX, final int overY) {
        // Arguments pass in OverScroller's order; overX and overY let the fling run that many
        // pixels past the bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
                maxY, overX, overY);
    }

    @Override
    public void forceFinished(final boolean finished) {
        scroller.forceFinished(finished);
    }

}
