/*
 * Stacks its children like a frame. After rendering, it hides every child view except those whose
 * node userId equals the state string; with no state set, all of them stay visible.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamicx.template.utils.DXHashUtil;

/**
 * A frame that shows one of its children: the one whose userId equals the state attribute (all
 * of them while no state is set).
 */
public class DXTXPStateLayoutWidgetNode extends DXFrameLayoutWidgetNode {
    public static final long STATE = DXHashUtil.a("state");

    private String state;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXTXPStateLayoutWidgetNode();
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXTXPStateLayoutWidgetNode();
        }
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == STATE) {
            state = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        if (key == STATE) {
            // Integer states are compared as text, so 2 matches a child with userId "2".
            state = String.valueOf(value);
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onClone(DXWidgetNode src, boolean deep) {
        super.onClone(src, deep);
        if (src instanceof DXTXPStateLayoutWidgetNode) {
            state = ((DXTXPStateLayoutWidgetNode) src).state;
        }
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Deferred with post, so the loop runs on the view's thread after the current work
        // finishes.
        view.post(() -> {
            if (!(view instanceof ViewGroup)) {
                return;
            }
            ViewGroup group = (ViewGroup) view;
            // The i-th native child is paired with the i-th node child, and the loop stops at
            // whichever count is smaller.
            for (int i = 0; i < group.getChildCount() && i < getChildrenCount(); i++) {
                // With a state set, a child whose userId is null is hidden as GONE, which also
                // frees its space in the frame.
                boolean shown = TextUtils.isEmpty(state) || state.equals(getChildAt(i).getUserId());
                group.getChildAt(i).setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        });
    }
}
