package com.taobao.android.dxcontainer.vlayout.layout;

/**
 * A section that stays at the top at its offset once scrolled there; here it scrolls with the
 * list and keeps its offset for the sections below it.
 */
public class StickyLayoutHelper extends BaseLayoutHelper {
    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /** adds the sticky offset of the block it sits in */
    public void a(int parentOffset) {
        this.offset += parentOffset;
    }
}
