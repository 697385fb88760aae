/*
 * Draws a translucent white pie wedge starting at the top, whose angle follows a progress value
 * clamped to 0..100; each setProgress call redraws.
 */
package com.taobao.message.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The upload progress over a video being sent: a translucent sector that grows with the progress
 * (0 to 100).
 */
public class SectorProgressWheel extends View {

    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SectorProgressWheel(Context context) {
        this(context, null);
    }

    public SectorProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xb3ffffff);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgress(float progress) {
        // Truncates toward zero, so 42.9 draws as 42, and then applies the same clamping.
        setProgress((int) progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(0, 0, getWidth(), getHeight());
        // Passing true for useCenter joins the arc to the center and makes a filled wedge;
        // progress 50 covers the right half.
        canvas.drawArc(oval, -90, 360 * progress / 100f, true, paint);
    }
}
