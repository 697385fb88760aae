/*
 * Measures and draws its text with a single anti-aliased, centre-aligned paint that the setters
 * change, and each setter invalidates so an attached view redraws. The intrinsic size is the text
 * width by the font's top-to-bottom extent.
 */
package com.taobao.message.uikit.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable of one line of text (an icon-font glyph), centred, sized to the text.
 */
public class TextDrawable extends Drawable {

    private final Context mContext;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";

    public TextDrawable(Context context) {
        mContext = context;
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 15 sp by default; the sp conversion needs the context's display metrics, which is why
        // the context is kept.
        setTextSize(15);
    }

    public void setText(CharSequence text) {
        // Null becomes empty text, which measures to width 0 and draws nothing.
        mText = text == null ? "" : text;
        invalidateSelf();
    }

    /**
     * The size in sp.
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, mContext.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(mPaint.measureText(mText, 0, mText.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        return metrics.bottom - metrics.top;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        // Font metrics top is negative and bottom positive, so subtracting their mean centres the
        // font box: with top -20, bottom 6 and centre 50 the baseline is 50 - (-7) = 57, and the
        // box runs from 37 to 63.
        float baseline = bounds.centerY() - (metrics.top + metrics.bottom) / 2f;
        canvas.drawText(mText, 0, mText.length(), bounds.centerX(), baseline, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha, since the text never fills its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
