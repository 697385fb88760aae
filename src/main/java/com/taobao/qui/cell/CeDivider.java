/*
 * Draws a divider across the view's thinner dimension: horizontal when width is at least height,
 * vertical otherwise. The line is drawn in mDividerColor between the start and end margins, and
 * the two margin stretches in mMarginColor. Margins and colors come from XML attributes and can be
 * changed with setMargin and setBackgroundColor, each of which triggers a redraw.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.R;
/**
 * 分割线
 */

public class CeDivider extends View {

    private int mStart, mEnd;

    private int mDividerColor, mMarginColor;

    private Paint mPaint = new Paint();

    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CeDivider);
        mStart = ta.getDimensionPixelSize(R.styleable.CeDivider_margin_start, 0);
        mEnd = ta.getDimensionPixelSize(R.styleable.CeDivider_margin_end, 0);
        mDividerColor = ta.getColor(R.styleable.CeDivider_qui_divider_color, Color.parseColor("#dcdde3"));
        mMarginColor = ta.getColor(R.styleable.CeDivider_margin_color, Color.WHITE);
        ta.recycle();
    }

    private void drawLine(Canvas canvas, int color, int startX, int startY, int stopX, int stopY) {
        mPaint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width equals the view's thickness, e.g. a 200x2 view with margins 16 and 0 draws
        // the divider from x = 16 to 200 and a margin stretch from 0 to 16.
        if (getWidth() >= getHeight()) {
            mPaint.setStrokeWidth(getHeight());
            drawLine(canvas, mDividerColor, mStart, 0, getWidth() - mEnd, 0);
            drawLine(canvas, mMarginColor, 0, 0, mStart, 0);
            drawLine(canvas, mMarginColor, getWidth() - mEnd, 0, getWidth(), 0);
        } else {
            mPaint.setStrokeWidth(getWidth());
            drawLine(canvas, mDividerColor, 0, mStart, 0, getHeight() - mEnd);
            drawLine(canvas, mMarginColor, 0, 0, 0, mStart);
            drawLine(canvas, mMarginColor, 0, getHeight() - mEnd, 0, getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /**
     * Takes pixels, while the XML margin attributes are converted from their dimension units on
     * read.
     */
    public void setMargin(int start, int end) {
        mStart = start;
        mEnd = end;
        invalidate();
    }
}
