/*
 * A round, checkable color swatch. It always paints a filled circle, adds a ring around it while
 * checked, and can add a thin outline on the fill's edge. Colors, radii and the outline flag come
 * from XML attributes, with red and radii of 12.5dp and 7.5dp as defaults. It measures as a square
 * big enough for the ring and its stroke.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.android.pissarro.R;
public class ColorView extends View implements Checkable {

    private Paint mPaint;
    private Paint mRingPaint;
    private Paint mOutlinePaint;
    private int mFillColor;
    private int mRingColor;
    private int mRingRadius;
    private int mFillRadius;
    /**
     * Ring stroke width in raw pixels, not scaled by density; onMeasure adds it to the ring
     * diameter.
     */
    private int mRingStorkWidth = 6;
    private boolean mOutline;
    private boolean mChecked;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Density converts the dp defaults to pixels. For example, at density 2.0 the ring radius
        // becomes 25px and the fill radius 15px.
        float dp = context.getResources().getDisplayMetrics().density;
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        mFillColor = attributeArray.getColor(R.styleable.ColorView_fill_color, 0xFFFF0000);
        mRingColor = attributeArray.getColor(R.styleable.ColorView_ring_color, 0xFFFF0000);
        mRingRadius = attributeArray.getDimensionPixelOffset(R.styleable.ColorView_ring_radius, (int) (12.5 * dp));
        mFillRadius = attributeArray.getDimensionPixelOffset(R.styleable.ColorView_fill_radius, (int) (7.5 * dp));
        mOutline = attributeArray.getBoolean(R.styleable.ColorView_fill_outline, false);
        attributeArray.recycle();
        // fill paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);
        // outline Paint
        mOutlinePaint = new Paint(mPaint);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(3f);
        mOutlinePaint.setColor(mRingColor);
        // ring paint
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingStorkWidth);
        mRingPaint.setColor(mRingColor);
    }

    public int getColor() {
        return mFillColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles are drawn in the order fill, ring, outline, so the outline lies over the fill's
        // edge. Centers use integer division of the view size.
        super.onDraw(canvas);
        // fill circle
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mPaint);
        // ring circle
        if (mChecked) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRingRadius, mRingPaint);
        }
        // outline circle
        if (mOutline) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mOutlinePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size covers the ring diameter plus its stroke. For example, at density 2.0
        // it is 25 * 2 + 6 = 56px.
        int size = mRingRadius * 2 + mRingStorkWidth;
        int widthSize = getDefaultSize(size, widthMeasureSpec);
        int heightSize = getDefaultSize(size, heightMeasureSpec);
        // The larger of the two resolved sizes is used for both sides, which keeps the view square
        // even when one side is fixed smaller.
        int colorViewSize = Math.max(widthSize, heightSize);
        setMeasuredDimension(colorViewSize, colorViewSize);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state really changes, so the selector's repeated unchecking of
        // swatches triggers no extra drawing.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Unlike View.getDefaultSize, which takes the spec size for AT_MOST, this keeps the preferred
     * size for UNSPECIFIED and AT_MOST and uses the spec size only for EXACTLY. For example,
     * AT_MOST 40 with a preferred size of 56 gives 56.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;

            case MeasureSpec.AT_MOST:
                result = size;
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
}
