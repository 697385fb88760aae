/*
 * Draws the image, then a circle near its top-right corner: filled when checked, outlined in white
 * otherwise, with size and place scaled to the view's width.
 */
package com.taobao.interact.publish.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * A grid image that shows whether it is chosen: a round mark in its corner, filled when checked.
 */
public class CheckableImageView extends ImageView implements Checkable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state changes, so repeated calls with the same value cost nothing.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a view 200 wide: radius 20, centre at (170, 30), stroke 5, so the mark's edge keeps
        // half a radius from the top and right sides.
        float radius = getWidth() / 10f;
        float cx = getWidth() - radius * 1.5f;
        float cy = radius * 1.5f;
        mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 4f);
        mPaint.setColor(mChecked ? Color.parseColor("#FFFF5000") : Color.WHITE);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
