package com.taobao.android.dxcontainer.vlayout.layout;

/**
 * A waterfall of columnCount columns; here its items are laid out in rows of that many columns.
 */
public class StaggeredGridLayoutHelper extends BaseLayoutHelper {
    private int columnCount = 2;
    private int vGap;
    private int hGap;

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public void setVGap(int vGap) {
        this.vGap = vGap;
    }

    public void setHGap(int hGap) {
        this.hGap = hGap;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getVGap() {
        return vGap;
    }

    @Override
    public int getHGap() {
        return hGap;
    }
}
