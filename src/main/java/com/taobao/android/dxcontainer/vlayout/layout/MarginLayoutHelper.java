/*
 * Gives a section margin and padding fields, each set four at a time in left, top, right, bottom
 * order. getSpace reports the total for each side.
 */
package com.taobao.android.dxcontainer.vlayout.layout;

import com.taobao.android.dxcontainer.vlayout.LayoutHelper;

/**
 * A section with margins and paddings around it.
 */
public abstract class MarginLayoutHelper extends LayoutHelper {
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public int[] getSpace() {
        // Each side adds margin and padding: a left margin of 8 and left padding of 4 give 12.
        // Every call builds a new array.
        return new int[]{marginLeft + paddingLeft, marginTop + paddingTop,
                marginRight + paddingRight, marginBottom + paddingBottom};
    }
}
