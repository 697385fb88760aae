/*
 * Only the children are clipped: the frame's own background is drawn before dispatchDraw and keeps
 * square corners.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A frame whose children are clipped to rounded corners (radius 0: no clipping).
 */
public class RoundedCornerLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private float radius;

    public RoundedCornerLayout(Context context) {
        super(context);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The path is rebuilt on each draw from the current size, so a resize needs no extra call;
        // restoring the canvas keeps the clip from outliving the children.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
