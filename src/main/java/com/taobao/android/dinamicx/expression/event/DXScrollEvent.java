/*
 * Scroll event state filled in by setters and read back through getters: start and end item sizes,
 * horizontal and vertical offsets, content and scroller sizes, and a RecyclerView reference. The
 * single-letter overloads write the same fields as the named setters, so a(int) and setOffset
 * share one horizontal offset, and a(RecyclerView) and setRecyclerView share one reference;
 * whichever runs last wins.
 */
package com.taobao.android.dinamicx.expression.event;

import android.support.v7.widget.RecyclerView;

import com.taobao.android.dinamicx.ItemSize;

/**
 * 滚动事件
 */
public class DXScrollEvent extends DXEvent {

    // 起始位置的item
    private ItemSize startSize;

    // 结束位置的item
    private ItemSize endSize;
    /**
     * Horizontal offset, written by both setOffset and a(int).
     */
    private int offset;
    private RecyclerView recyclerView;

    public DXScrollEvent(long eventId) {
        super(eventId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setEndSize(ItemSize endSize) {
        this.endSize = endSize;
    }

    public ItemSize getStartSize() {
        return startSize;
    }

    public int getOffset() {
        return offset;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void handleScrollState(int newState) {

    }


    public ItemSize getEndSize() {
        return endSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStartSize(ItemSize startSize) {
        this.startSize = startSize;
    }

    /**
     * Vertical offset, set only through b(int).
     */
    private int offsetY;
    private ItemSize contentSize;
    /**
     * Written by b(ItemSize); kept apart from startSize and endSize.
     */
    private ItemSize scrollerSize;

    /** horizontal offset */
    public void a(int offsetX) {
        this.offset = offsetX;
    }

    /** vertical offset */
    public void b(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /** content size */
    public void a(ItemSize contentSize) {
        this.contentSize = contentSize;
    }

    /** scroller size */
    public void b(ItemSize scrollerSize) {
        this.scrollerSize = scrollerSize;
    }

    public ItemSize getContentSize() {
        return contentSize;
    }

    public ItemSize getScrollerSize() {
        return scrollerSize;
    }

    public void a(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
