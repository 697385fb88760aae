/*
 * Lays children over one another in an Android FrameLayout, adding each child's own layoutGravity
 * to the size and margins that DXLayout already put into its layout params.
 */
package com.taobao.android.dinamicx.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout: children stacked, placed by their layoutGravity.
 */
public class DXFrameLayoutWidgetNode extends DXLayout {

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXFrameLayoutWidgetNode();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(DXWidgetNode child) {
        // The cast holds because DXLayout always builds MarginLayoutParams.
        ViewGroup.MarginLayoutParams base = (ViewGroup.MarginLayoutParams) super.generateLayoutParams(child);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(base);
        lp.gravity = child.layoutGravity;
        return lp;
    }
}
