/*
 * Adapts an OverScroller to the scroller proxy interface, forwarding position queries, fling and
 * force-finish straight to it. The flag below lets one computeScrollOffset call advance the
 * animation twice; the constructor starts it cleared, and the call that uses it clears it again.
 */
package com.taobao.taopai.business.image.preview.view.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import com.taobao.android.pissarro.photoview.scroller.ScrollerProxy;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerScroller extends ScrollerProxy {

    protected final OverScroller scroller;

    private boolean skipNextCompute;

    public GingerScroller(Context context) {
        skipNextCompute = false;
        this.scroller = new OverScroller(context);
    }

    // When flagged, runs one extra computation before the one whose result is returned

    @Override
    public boolean computeScrollOffset() {
        if (this.skipNextCompute) {
            this.scroller.computeScrollOffset();
            skipNextCompute = false;
        }
        return this.scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Override
    public void fling(int currX, int currY, int vX, int vY, int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // The overscroll distances let the content move past the min and max bounds by up to overX
        // and overY before springing back.
        this.scroller.fling(currX, currY, vX, vY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

}
