/*
 * Holds a node's measured width, height, x, y and a changed flag. equals compares all five fields,
 * while isSameSize checks only width and height.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * 对布局节点进行measure的结果
 *
 */
public class MeasureResult {

    public int width, height, x, y;

    public boolean changed;

    public void setBounds(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "[width = " + width + ",height=" + height + ",x=" + x + ",y=" + y + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MeasureResult)) return false;
        else {
            MeasureResult rhs = (MeasureResult) o;
            return this.width == rhs.width && this.height == rhs.height
                    && this.x == rhs.x && this.y == rhs.y && this.changed == rhs.changed;
        }
    }

    public boolean isSameSize(MeasureResult rhs) {
        // A null argument counts as a different size.
        if (rhs == null) return false;
        return this.width == rhs.width && this.height == rhs.height;
    }

}
