/*
 * Draws a circular color swatch that can be checked. The filled circle is always drawn, a ring is
 * added around it while checked, and an optional thin outline can sit on the fill's edge. Colors
 * and radii come from XML attributes with density-based defaults. The view measures itself as a
 * square just big enough for the ring.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

public class ColorView extends View implements Checkable {

    private int mFillColor, mRingColor;
    private int mFillRadius, mRingRadius;
    /**
     * Ring stroke width in raw pixels, not scaled by density; onMeasure adds it to the ring
     * diameter.
     */
    private int mRingStorkWidth = 6;

    private boolean mOutline;

    private Paint mPaint;
    private Paint mOutlinePaint;
    private Paint mRingPaint;
    private boolean mChecked;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        mFillColor = a.getColor(R.styleable.ColorView_fill_color, 0xFFFF0000);
        mRingColor = a.getColor(R.styleable.ColorView_ring_color, 0xFFFF0000);
        // The default radii scale with density: at density 2.0 the ring radius is (int) 25.0 = 25
        // px and the fill radius is (int) 15.0 = 15 px.
        mRingRadius = a.getDimensionPixelOffset(R.styleable.ColorView_ring_radius, (int) (12.5 * density));
        mFillRadius = a.getDimensionPixelOffset(R.styleable.ColorView_fill_radius, (int) (7.5 * density));
        mOutline = a.getBoolean(R.styleable.ColorView_fill_outline, false);
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);

        // Copying mPaint carries over anti-aliasing and dithering, so only style, stroke width and
        // color need changing.
        mOutlinePaint = new Paint(mPaint);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(3.0f);
        mOutlinePaint.setColor(mRingColor);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingStorkWidth);
        mRingPaint.setColor(mRingColor);
    }

    /**
     * Unlike View's own version, AT_MOST keeps the natural size even when it exceeds the parent's
     * limit; only EXACTLY takes the spec size.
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

    public int getColor() {
        return mFillColor;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centers use integer division, so on an odd size the circle sits half a pixel up and
        // left of the true center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mPaint);
        if (mChecked) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRingRadius, mRingPaint);
        }
        if (mOutline) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mOutlinePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A stroke is centered on its circle, so half its width falls outside the radius, and 2r
        // plus the full width covers the whole ring: with r = 25 and width 6 this gives 56 px. The
        // larger of the two resolved sizes is used for both sides, so a width of EXACTLY 80 with a
        // height of AT_MOST gives 80 by 80.
        int size = mRingRadius * 2 + mRingStorkWidth;
        int w = getDefaultSize(size, widthMeasureSpec);
        int h = getDefaultSize(size, heightMeasureSpec);
        int finalWidth = Math.max(w, h);
        setMeasuredDimension(finalWidth, finalWidth);
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only on an actual change, so repeated calls with the same value cost nothing.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

}
