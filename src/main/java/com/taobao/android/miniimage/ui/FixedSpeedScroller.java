/*
 * Overrides both startScroll forms to replace any requested duration with mDuration, which is 250
 * ms unless setmDuration changed it. Scrolls therefore run for a fixed length whatever the caller
 * asks.
 */
package com.taobao.android.miniimage.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * A pager scroller whose page changes always take mDuration ms.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setmDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is ignored here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
