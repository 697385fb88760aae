package com.taobao.android.dxcontainer.vlayout;

/**
 * How one section of the container lays out its items: how many items it has, how many columns,
 * the gaps between them and the space around the section.
 */
public abstract class LayoutHelper {
    private int itemCount;

    public int getItemCount() {
        return itemCount;
    }

    /** item count */
    public void b(int itemCount) {
        this.itemCount = itemCount;
    }

    /** Columns side by side. */
    public int getColumnCount() {
        return 1;
    }

    public int getVGap() {
        return 0;
    }

    public int getHGap() {
        return 0;
    }

    /** left, top, right, bottom space of the section (margin plus padding) */
    public int[] getSpace() {
        return new int[4];
    }
}
