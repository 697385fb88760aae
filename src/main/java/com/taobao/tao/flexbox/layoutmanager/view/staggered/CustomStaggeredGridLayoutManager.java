/*
 * Full span is set on each child both when it is added and before each layout pass, so a changed
 * lookup takes effect on the next layout. Lookup positions leave out the header views of a
 * TRecyclerView.
 */
package com.taobao.tao.flexbox.layoutmanager.view.staggered;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * A staggered grid whose items may span the full row: the span size lookup tells each item's
 * span (-1: not known), and an item spanning more than one column is laid out full-span.
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private final RecyclerView recyclerView;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation, RecyclerView recyclerView) {
        super(spanCount, orientation);
        this.recyclerView = recyclerView;
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Without a lookup every item spans 1, so none is full span.
     */
    public int getSpanSize(int position) {
        return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        for (int i = 0; i < getChildCount(); i++) {
            applyFullSpan(getChildAt(i));
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void addView(View child, int index) {
        applyFullSpan(child);
        super.addView(child, index);
    }

    /**
     * Only StaggeredGridLayoutManager params carry the flag; other params are left alone.
     */
    private void applyFullSpan(View child) {
        if (child.getLayoutParams() instanceof LayoutParams) {
            int headers = recyclerView instanceof com.taobao.uikit.feature.view.TRecyclerView
                    ? ((com.taobao.uikit.feature.view.TRecyclerView) recyclerView).getHeaderViewsCount() : 0;
            // Headers give negative positions and are always full span. With 2 headers, adapter
            // position 1 gives -1 (full span), and position 2 asks the lookup for 0. A span of -1
            // or 1 stays in one column.
            int position = getPosition(child) - headers;
            ((LayoutParams) child.getLayoutParams()).setFullSpan(position < 0 || getSpanSize(position) > 1);
        }
    }
}
