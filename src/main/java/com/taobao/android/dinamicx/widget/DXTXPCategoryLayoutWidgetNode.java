/*
 * Lays category entries in a linear layout in which every child gets an equal share of the row.
 */
package com.taobao.android.dinamicx.widget;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of category entries that share the width equally.
 */
public class DXTXPCategoryLayoutWidgetNode extends DXLinearLayoutWidgetNode {

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXTXPCategoryLayoutWidgetNode();
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXTXPCategoryLayoutWidgetNode();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(DXWidgetNode child) {
        // Width 0 with weight 1 overrides each child's own size and weight, so in a horizontal row
        // of four each child takes a quarter of the width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) super.generateLayoutParams(child);
        lp.width = 0;
        lp.weight = 1;
        return lp;
    }
}
