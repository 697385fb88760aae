/*
 * Adds spacing between items of a RecyclerView grid. The horizontal gaps are shared equally among
 * the items of a row, and items get bottom spacing unless isLastRow places them in the last row.
 * The span count comes from a GridLayoutManager or StaggeredGridLayoutManager; with any other
 * layout manager it is -1.
 */
package com.taobao.taopai.business.image.edit.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    /**
     * With one argument the same spacing is used both horizontally and vertically.
     */
    public GridItemDecoration(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        mHorizontalSpacing = verticalSpacing;
    }

    public GridItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rounds the item count down to a whole number of rows. With 7 items and 3 spans this
            // gives 6, so position 6 counts as the last row.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
                {
                    return true;
                }
            } else if ((pos + 1) % spanCount == 0) {// 如果是最后一行，则不需要绘制底部
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // The total comes from the adapter, not from the currently attached children.
        int childCount = parent.getAdapter().getItemCount();
        boolean isLastRow = isLastRow(parent, pos, spanCount, childCount);
        int totalSpacing = mHorizontalSpacing * (spanCount - 1);// 总共的空隙
        // With 3 spans and 30px spacing, the total is 60 and each item gets 20px of horizontal
        // inset.
        int leftSpacing = totalSpacing / spanCount;// 每个item应得空隙
        // 每个item 左边空隙值
        int left = (pos % spanCount) * (mHorizontalSpacing - leftSpacing);
        // Continuing the example, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0.
        // Neighbours then sum to 30 (20+10, 10+20) and the outer edges get none.
        outRect.set(left, 0, leftSpacing - left, isLastRow ? 0 : mVerticalSpacing);
    }
}
