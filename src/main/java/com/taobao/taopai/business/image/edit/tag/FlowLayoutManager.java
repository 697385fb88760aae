/*
 * Lays out every item of a RecyclerView in rows that wrap at the content width and scrolls them
 * vertically by one offset. onLayoutChildren measures and places all items in one pass and records
 * the total content height. scrollVerticallyBy then shifts the placed children, kept within 0 and
 * that height minus the view height.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right, starting a new line when an item no longer fits; the list scrolls
 * vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * How far the content is scrolled up, in pixels; kept between 0 and totalHeight minus the view
     * height.
     */
    private int verticalOffset;
    /**
     * The content height including padding, as of the last layout; it bounds scrolling.
     */
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // With no items, or in the pre-layout pass, nothing is placed and the height drops to 0,
        // which also stops scrolling.
        if (getItemCount() == 0 || state.isPreLayout()) {
            totalHeight = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // Wraps when the item would cross the right edge, but never at the start of a line, so
            // an item wider than the line gets a line of its own. Example: with width 300 and x at
            // 250, an item 80 wide moves to the next line.
            if (x + w > getPaddingLeft() + width && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Placed at its content y minus the scroll offset.
            layoutDecoratedWithMargins(child, x, y - verticalOffset, x + w, y + h - verticalOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight = y + lineHeight + getPaddingBottom();
        // If the content shrank, the offset is cut back to the new maximum and the children move
        // down by the difference, e.g. an offset of 400 with a maximum of 250 shifts them by 150.
        int clamped = Math.min(verticalOffset, Math.max(0, totalHeight - getHeight()));
        offsetChildrenVertical(verticalOffset - clamped);
        verticalOffset = clamped;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        // Example: offset 100, maximum 250 and dy 200 target 250, so only 150 is consumed and
        // reported.
        int target = Math.max(0, Math.min(maxOffset, verticalOffset + dy));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
