/*
 * Clips the drawing of every child to a rounded rectangle the size of the view. The corner radius
 * starts at 8 dp converted to pixels, can be changed with setRadius, and is reset with
 * recoverRadius.
 */
package com.taobao.message.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children are clipped to a rounded rectangle (the chat's picture and card
 * rows); setRadius changes the corners, recoverRadius goes back to the first radius.
 */
public class RoundRectRelativeLayout extends RelativeLayout {

    private static final int DEFAULT_RADIUS_DP = 8;

    private final float defaultRadius;
    private float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp times the screen density, for example 24 px at density 3; kept so that
        // recoverRadius can restore it.
        defaultRadius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        radius = defaultRadius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void recoverRadius() {
        setRadius(defaultRadius);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of zero or less draws the children unclipped.
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Restoring to this save count undoes the clip, so it does not carry over into drawing
        // done after the children.
        int save = canvas.save();
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
