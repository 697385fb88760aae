/*
 * Centres a fixed number of equal-width items by reporting the same computed left and right
 * padding, derived from the widths passed to the constructor.
 */
package com.taobao.share.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 计算margin，使得item全部居中
 * 支持itemwidth和parentwidth相同，和有空余
 * 不支持itemwidth>padentwidth
 */
public class CenterItemLayoutManager extends LinearLayoutManager {

    private int nums;

    private int mItemWidth;

    private int mParentWidth;

    public CenterItemLayoutManager(Context context, int parentWidth, int itemWidth, int nums) {
        super(context);
        mParentWidth = parentWidth;
        mItemWidth = itemWidth;
        this.nums = nums;
    }

    @Override
    public int getPaddingLeft() {

        int sumWith = mItemWidth * nums;
        if (sumWith >= mParentWidth) {
            return super.getPaddingLeft();
        } else {
            // Worked example: parent 1080, item 200, nums 4 gives a sum of 800, so each side gets
            // 540 - 400 = 140. When the items fill or exceed the parent, the real padding is used
            // instead.
            return Math.round(mParentWidth / 2f - sumWith / 2f);
        }

    }

    @Override
    public int getPaddingRight() {
        // Making the right padding equal to the left splits the free space evenly.
        return getPaddingLeft();
    }
}
