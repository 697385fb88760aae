/*
 * Computes each cell's offsets in a RecyclerView grid so that every gap between neighbouring cells
 * is space pixels wide. A cell's column is its adapter position modulo spanCount.
 */
package com.taobao.message.model;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid of spanCount columns: space pixels between columns and
 * between rows, and around the grid too when includeEdge is set.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;
    private final boolean includeEdge;

    public SpacesItemDecoration(int space, int spanCount, boolean includeEdge) {
        this.space = space;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) leaves the offsets untouched. So does a span count
        // of zero or less, which would otherwise divide by zero.
        if (position < 0 || spanCount <= 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With space 30 and 3 columns, left/right come out as 30/10, 20/20 and 10/30, so
            // facing sides always add up to 30. Multiplying before dividing keeps integer rounding
            // small.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // For the same numbers this gives 0/20, 10/10 and 20/0, and every row but the first
            // gets a top gap.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
