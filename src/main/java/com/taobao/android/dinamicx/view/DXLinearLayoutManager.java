/*
 * A LinearLayoutManager with a scroll switch, on by default; turned off, both canScroll methods
 * report false and the list does not scroll.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose scrolling can be switched off.
 */
public class DXLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public DXLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both conditions are needed: enabling alone does not let a vertical list scroll
        // horizontally.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
