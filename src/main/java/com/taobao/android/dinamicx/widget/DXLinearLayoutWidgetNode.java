/*
 * Arranges children in an Android LinearLayout, horizontal or vertical. The layout's own gravity
 * is applied to the view, and each child's weight and layoutGravity are carried into its layout
 * params.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.dinamicx.template.utils.DXHashUtil;

/**
 * LinearLayout: children in a row (orientation 0) or a column (1), with weights.
 */
public class DXLinearLayoutWidgetNode extends DXLayout {
    public static final long ORIENTATION = DXHashUtil.a("orientation");
    public static final long GRAVITY = DXHashUtil.a("gravity");

    private int orientation;
    private int gravity;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXLinearLayoutWidgetNode();
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == ORIENTATION) {
            // A string maps to 1 only for "vertical" or "1"; anything else, including "horizontal"
            // or null, gives 0.
            orientation = "vertical".equals(value) || "1".equals(value) ? 1 : 0;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        if (key == ORIENTATION) {
            // Stored as given; onRenderView treats only 1 as vertical, so 2 renders as a row.
            orientation = value;
        } else if (key == GRAVITY) {
            gravity = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onClone(DXWidgetNode src, boolean deep) {
        super.onClone(src, deep);
        // Orientation and gravity are copied after the parent's fields, so a cloned layout keeps
        // its direction.
        if (src instanceof DXLinearLayoutWidgetNode) {
            orientation = ((DXLinearLayoutWidgetNode) src).orientation;
            gravity = ((DXLinearLayoutWidgetNode) src).gravity;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return new LinearLayout(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        LinearLayout layout = (LinearLayout) view;
        layout.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Gravity 0 leaves the view's current gravity untouched.
        if (gravity != 0) {
            layout.setGravity(gravity);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(DXWidgetNode child) {
        // The cast holds because DXLayout builds MarginLayoutParams; the copy keeps both size and
        // margins.
        ViewGroup.MarginLayoutParams base = (ViewGroup.MarginLayoutParams) super.generateLayoutParams(child);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(base);
        // A weight of 0 takes no share of the leftover space.
        lp.weight = child.weight;
        lp.gravity = child.layoutGravity;
        return lp;
    }
}
