/*
 * A view that fills its whole bounds with a rounded rectangle in the paint's color, using a corner
 * radius of 4 dp. onMeasure uses the exact size when one is given. Otherwise it uses the padding
 * plus the width and height fields, capped by the size limit under AT_MOST.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.taopai.business.util.ScreenUtils;

public class TPRoundClipView extends View {

    private Paint mPaint = new Paint();
    private int width;
    private int height;
    private int radius;

    public TPRoundClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        radius = ScreenUtils.dpToPx(context, 4.0F);
    }

    public int getColor() {
        return mPaint.getColor();
    }

    public void setColor(int color) {
        this.mPaint.setColor(color);
        // postInvalidate lets the color be changed from a non-UI thread; the next draw uses it.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both fields start at zero, so under UNSPECIFIED or AT_MOST the view measures as its
        // padding alone; under AT_MOST, 10 px of padding against a 200 px limit gives 10.
        int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth;
        if (measureWidth == MeasureSpec.EXACTLY) {
            measuredWidth = specWidth;
        } else {
            measuredWidth = getPaddingLeft() + getPaddingRight() + width;
            if (measureWidth == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, specWidth);
            }
        }
        int measuredHeight;
        if (measureHeight == MeasureSpec.EXACTLY) {
            measuredHeight = specHeight;
        } else {
            measuredHeight = getPaddingTop() + getPaddingBottom() + height;
            if (measureHeight == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, specHeight);
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle spans the full view, ignoring padding.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
    }
}
