/*
 * A grid section whose column count and gaps come from its own fields instead of the base class
 * defaults.
 */
package com.taobao.android.dxcontainer.vlayout.layout;

/**
 * Items in rows of spanCount columns (one column: a plain list).
 */
public class RangeGridLayoutHelper extends BaseLayoutHelper {
    private int spanCount;
    private int vGap;
    private int hGap;

    public RangeGridLayoutHelper(int spanCount) {
        // Clamped to at least 1, so a span of 0 or below gives one column, and getColumnCount
        // never returns 0.
        this.spanCount = Math.max(1, spanCount);
    }

    public void setVGap(int vGap) {
        this.vGap = vGap;
    }

    public void setHGap(int hGap) {
        this.hGap = hGap;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public int getColumnCount() {
        return spanCount;
    }

    @Override
    public int getVGap() {
        return vGap;
    }

    @Override
    public int getHGap() {
        return hGap;
    }
}
