package com.taobao.message.ui.expression.wangxin.customexpression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail.PreviewGridView;

import message.taobao.com.message_expression.R;

/**
 * Grid that draws cell divider lines over its children after the normal drawing pass.
 */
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

        View localView = getChildAt(0);
        if (localView == null || localView.getWidth() == 0) {
            return;
        }
        // This value is really the column count: total width divided by the first child's width,
        // for example 400 / 100 gives 4. It needs at least one child whose width is non-zero.
        int columnWidth = getWidth() / localView.getWidth();
        final int childCount = getChildCount();
        Paint localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setColor(getContext().getResources().getColor(R.color.aliwx_line_color));

        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // The last cell in each row gets only a bottom line. Other cells also get a right
            // edge.
            if ((i + 1) % columnWidth == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                        cellView.getBottom(), localPaint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
                        cellView.getBottom(), localPaint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                        cellView.getBottom(), localPaint);
            }
        }

        // Fills a partial last row. For example, with 4 columns and 6 children, n = 2, so 2 more
        // vertical lines are drawn to the right of the last cell, one cell-width apart.
        final int n = childCount % columnWidth;
        if (n != 0) {
            for (int j = 0; j < columnWidth - n; j++) {
                View localView2 = getChildAt(childCount - 1);
                canvas.drawLine(localView2.getRight() + localView2.getWidth() * j,
                        localView2.getTop(), localView2.getRight() + localView2.getWidth() * j,
                        localView2.getBottom(), localPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
