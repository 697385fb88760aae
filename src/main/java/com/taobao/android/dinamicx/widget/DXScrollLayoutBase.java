package com.taobao.android.dinamicx.widget;

import android.view.View;

/**
 * A node that shows its children in a scrolling list of its own view rather than adding their
 * views itself. It keeps the size of its content and the measure specs it was last given, which
 * its list items are measured with.
 */
public class DXScrollLayoutBase extends DXLayout {
    /** the node that hears the scroll events besides this one */
    public DXWidgetNode i;
    /** content width */
    public int l;
    /** content height */
    public int m;
    public int oldWidthMeasureSpec;
    public int oldHeightMeasureSpec;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXScrollLayoutBase();
    }

    @Override
    public boolean addsChildViews() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        oldWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        oldHeightMeasureSpec = getMeasuredHeight() > 0
                ? View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (DXWidgetNode child : getChildren()) {
            width += Math.max(child.getLayoutWidth(), 0);
            height = Math.max(height, Math.max(child.getLayoutHeight(), 0));
        }
        l = width;
        m = height;
    }

    @Override
    public void onClone(DXWidgetNode src, boolean deep) {
        super.onClone(src, deep);
        if (src instanceof DXScrollLayoutBase) {
            DXScrollLayoutBase o = (DXScrollLayoutBase) src;
            i = o.i;
            l = o.l;
            m = o.m;
            oldWidthMeasureSpec = o.oldWidthMeasureSpec;
            oldHeightMeasureSpec = o.oldHeightMeasureSpec;
        }
    }
}
