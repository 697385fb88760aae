/*
 * Draws a page indicator as mCount filled circles in a centered row, painting the one at
 * mSelectedPosition with the selected paint and the rest with the normal paint. Radius and gap
 * come from fixed dp defaults converted at construction. onMeasure sizes the view to its padding
 * plus the row unless the spec is exact, and setCount and setSelectedPosition trigger a redraw.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    public static final int DEFAULT_RADIUS_DP = 3;
    public static final int DEFAULT_GAP_DP = 6;

    private Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.parseColor("#979797");
    private int mSelectedColor = Color.parseColor("#FFFFFF");

    private int mRadius;
    private int mGap;
    private int mCount;
    /**
     * -1 means no dot is selected, since dot indices start at 0.
     */
    private int mSelectedPosition = -1;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintNormal.setStyle(Paint.Style.FILL);
        mPaintNormal.setColor(mNormalColor);
        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setColor(mSelectedColor);
        mRadius = dip2px(getContext(), DEFAULT_RADIUS_DP);
        mGap = dip2px(getContext(), DEFAULT_GAP_DP);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 3dp gives 8.25+0.5, truncated to 8, and 6dp
     * gives 17.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Row width without padding is n diameters plus n-1 gaps; 5 dots with radius 8 and gap 17 give
     * 80+68=148.
     */
    private int getActualWidth() {
        return 2 * getCount() * mRadius + (getCount() - 1) * mGap;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        // EXACTLY takes the given size; otherwise the result is padding plus one diameter, capped
        // by the size under AT_MOST and left uncapped when UNSPECIFIED.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingTop() + getPaddingBottom() + 2 * mRadius;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Follows the same rules as measureHeight, with the dot row's width as the content.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingLeft() + getPaddingRight() + getActualWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getCount() {
        return mCount;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cy = getPaddingTop() + mRadius;
        // Centers the row in the full view width and starts at the first dot's center; a 200 width
        // and a 148 row give cx = 26+8 = 34.
        int cx = (getWidth() - getActualWidth()) / 2 + mRadius;
        for (int i = 0; i < mCount; i++) {
            if(i == mSelectedPosition) {
                canvas.drawCircle(cx, cy, mRadius, mPaintSelected);
            } else {
                canvas.drawCircle(cx, cy, mRadius, mPaintNormal);
            }
            // Each step moves one diameter plus one gap to the next center.
            cx += 2 * mRadius + mGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setCount(int count) {
        this.mCount = count;
        invalidate();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        invalidate();
    }
}
