/*
 * Tells a GridLayoutManager how many columns each item takes. For the two known adapter types,
 * items wider than 375 style units take mSpanSize columns and all others take one. CellResolver
 * adapters use the cell's style width. ListViewComponent adapters first convert the measured width
 * with ResUtil.toStyleSize. Negative positions get mSpanSize and positions at or past the item
 * count get -1. If reading the width throws, control falls through to the generic check, which
 * returns 1 for any in-range item.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.actionservice.core.Globals;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

/**
 * ListView 占比设置
 */
public class CustomSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * setAdapter can replace this; every lookup reads the current one.
     */
    private RecyclerView.Adapter adapter;
    /**
     * The column count given to wide items, set by the constructor.
     */
    private int mSpanSize = 1;

    public CustomSpanSizeLookup(RecyclerView.Adapter adapter, int spanSize) {
        super();
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (position < 0) {
            return mSpanSize;
        }

        // cellList
        if (adapter instanceof CellResolver.RecyclerViewAdapter) {
            if (position < adapter.getItemCount()) {
                try {
                    float cellWidth = ((CellResolver.RecyclerViewAdapter) adapter).getItemViewResolver(position).getStyleWidth();
                    // Example: a style width of 750 takes mSpanSize columns, while 172 takes one.
                    if (cellWidth > 375) {
                        return mSpanSize;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Positions past the end return -1 rather than a column count.
                return -1;
            }
        }

        // listView
        if (adapter instanceof ListViewComponent.RecyclerViewAdapter) {
            if (position < adapter.getItemCount()) {
                try {
                    float cellWidth = (float) ((ListViewComponent.RecyclerViewAdapter) adapter).getItemNode(position).getMeasureResult().width;
                    // The measured width is in pixels, so it is converted to style units before
                    // comparing with 375.
                    if (ResUtil.toStyleSize((Context) Globals.getApplication(), cellWidth) > 375) {
                        return mSpanSize;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return -1;
            }
        }

        // Other adapter types use no widths: in-range items always take one column.
        if (position >= adapter.getItemCount()) {
            return -1;
        }

        return 1;
    }
}
