/*
 * Grid view that paints divider lines over its children after they draw. Each cell gets a right
 * and a bottom edge, the last cell of a row gets only a bottom edge, and extra vertical lines fill
 * the empty slots of a short last row. The other overrides only pass through to the parent grid.
 */
package com.taobao.message.ui.expression.wangxin.customexpression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail.PreviewGridView;

import message.taobao.com.message_expression.R;

public class LineGridView extends PreviewGridView {

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public void enableScroll(boolean enableScroll) {
        super.enableScroll(enableScroll);
    }

    @Override
    public void enablePreview(boolean enablePreview) {
        super.enablePreview(enablePreview);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View firstChild = getChildAt(0);
        if (firstChild == null || firstChild.getWidth() == 0) {
            return;
        }
        // The column count: total width divided by the first child's width,
        // for example 400 / 100 gives 4. It needs at least one child whose width is non-zero.
        int columnCount = getWidth() / firstChild.getWidth();
        final int childCount = getChildCount();
        // A new stroke paint is made on each draw, coloured from the aliwx_line_color resource.
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getContext().getResources().getColor(R.color.aliwx_line_color));

        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // For the last column of a row, for example i = 3 with 4 columns, only the bottom edge
            // is drawn, so no line appears on the grid's right border.
            if ((i + 1) % columnCount == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                        cellView.getBottom(), linePaint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
                        cellView.getBottom(), linePaint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                        cellView.getBottom(), linePaint);
            }
        }

        // Number of cells in the last row: with 10 children and 4 columns, n = 2, so 2 more lines
        // are drawn at the last child's right edge plus 0 and 1 cell widths, taking the last
        // child's size for the empty slots.
        final int n = childCount % columnCount;
        if (n != 0) {
            for (int j = 0; j < columnCount - n; j++) {
                View lastChild = getChildAt(childCount - 1);
                canvas.drawLine(lastChild.getRight() + lastChild.getWidth() * j,
                        lastChild.getTop(), lastChild.getRight() + lastChild.getWidth() * j,
                        lastChild.getBottom(), linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
