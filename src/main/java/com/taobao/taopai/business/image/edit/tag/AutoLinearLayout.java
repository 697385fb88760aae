/*
 * Places children in a grid of equal cells that wraps to a new line when a line is full. Cell
 * width and height come from the setters, which call requestLayout, and must be set before
 * measuring so that the number of columns is defined. onMeasure measures each child no larger than
 * a cell and sizes the container to the number of lines needed. onLayout then centres each child
 * in its cell and wraps after the last column.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签自动换行的容器
 */
public class AutoLinearLayout extends ViewGroup {
    private int mCellHeight, mCellWidth;//cell的宽高
    private int mMargin;

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;

        int l1 = r - l;//这次给分配的控件的宽度
        // Columns are the whole cells that fit the given width; 300 px with 100 px cells gives 3.
        int column = l1 / cellWidth;
        if (column < 0) {
            column = 1;
        }
        int row = 0;
        int left = 0, top = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);

            int mMeasuredWidth = childView.getMeasuredWidth();
            int mMeasuredHeight = childView.getMeasuredHeight();
            // Each child is centred in its cell, then shifted right by its column index times the
            // margin, so with a 10 px margin the third column moves 20 px.
            int childLeft = left + (cellWidth - mMeasuredWidth) / 2 + row * mMargin;
            int childTop = top + (cellHeight - mMeasuredHeight) / 2;
            childView.layout(childLeft, childTop, childLeft + mMeasuredWidth, childTop + mMeasuredHeight);

            // After the last column, the next child starts a new line one cell height lower; with
            // 3 columns the fourth child goes to line two at left 0.
            if (row >= column - 1) {
                top = top + cellHeight;
                row = 0;
                left = 0;
            } else {
                row++;
                left = left + cellWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            childView.measure(cellWidthSpec, cellHeightSpec);
        }
        // Asks for one cell per child in width and one cell height per line. resolveSize then
        // clamps this to the parent's constraint.
        int selfWidth = mCellWidth * cCount;
        int measuredWidth = resolveSize(selfWidth, widthMeasureSpec);
        // With 5 children, 100 px cells and at most 320 px available, the width resolves to 320,
        // which fits 3 columns, so the height asks for 2 lines of cells.
        int column = mCellWidth > 0 ? Math.max(1, measuredWidth / mCellWidth) : 1;
        int selfHeight = mCellHeight * ((cCount + column - 1) / column);
        setMeasuredDimension(measuredWidth,
                resolveSize(selfHeight, heightMeasureSpec));
    }

    public void setMarginPx(int marginPx) {
        mMargin = marginPx;
    }

    public void setmCellHeight(int mCellHeight) {
        this.mCellHeight = mCellHeight;
        requestLayout();
    }

    public void setmCellWidth(int mCellWidth) {
        this.mCellWidth = mCellWidth;
        requestLayout();
    }

}
