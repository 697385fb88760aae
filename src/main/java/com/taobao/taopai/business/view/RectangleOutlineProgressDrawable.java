/*
 * Drawable that strokes part of the rectangle outline of its bounds, starting at the top-left
 * corner and running clockwise, in proportion to a progress fraction. onBoundsChange builds the
 * outline path and its PathMeasure, and setProgress cuts a segment of the matching length into the
 * drawn path. Progress set before any bounds are assigned is ignored. After a bounds change, no
 * new segment is shown until setProgress runs again.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.taobao.taopai.business.R;
/**
 * A Drawable which draws progress of a rectangle outline.
 * Attribute <code>android:width</code> and <code>android:color</code> are supported.
 */
public class RectangleOutlineProgressDrawable extends Drawable {
    private final Path progressPath;
    private final Paint progressPaint;
    private PathMeasure pathMeasure;
    private Path outlinePath;

    public RectangleOutlineProgressDrawable(Context context, int attrId) {
        Resources res = context.getResources();
        // attrId is a style resource: the stroke width and colour come from its android:width and
        // android:color, and fall back to the resource defaults when absent.
        TypedArray a = context.obtainStyledAttributes(attrId, R.styleable.TaopaiRectangleOutlineProgressDrawable);
        int defaultProgressColor = res.getColor(R.color.taopai_yellow_ffc700);
        int defaultProgressStrokeWidth = res.getDimensionPixelSize(R.dimen.taopai_rectangle_outline_progress_stroke_width);

        int progressStrokeWidth = a.getDimensionPixelSize(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_width, defaultProgressStrokeWidth);
        int progressColor = a.getColor(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_color, defaultProgressColor);
        a.recycle();

        progressPath = new Path();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(progressColor);
    }

    public void setProgress(float progress) {
        if (pathMeasure != null) {
            // The path is cleared so each call draws only the new segment rather than adding to
            // the old one.
            progressPath.reset();
            progressPath.lineTo(0f, 0f);
            // The segment runs from the outline's start to progress times its length. For 100 by
            // 50 bounds the length is 300, so progress 0.5 stops 150 along: the whole top edge,
            // then 50 down the right edge to the bottom-right corner.
            pathMeasure.getSegment(0, progress * pathMeasure.getLength(), progressPath, true);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(progressPath, progressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getAlpha() {
        return progressPaint.getAlpha();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        outlinePath = new Path();
        outlinePath.moveTo(bounds.left, bounds.top);
        outlinePath.lineTo(bounds.right, bounds.top);
        outlinePath.lineTo(bounds.right, bounds.bottom);
        outlinePath.lineTo(bounds.left, bounds.bottom);
        outlinePath.close();
        // forceClosed true counts the closing left edge in the measured length.
        pathMeasure = new PathMeasure(outlinePath, true);
    }
}
