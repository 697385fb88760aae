/*
 * Clips its children to its own bounds with only the top two corners rounded, and redraws when the
 * radius is set; a radius of zero or less draws children unclipped.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A frame whose top corners are rounded by the corner size (in dp); children are clipped to it.
 */
public class CornerFrameLayout extends FrameLayout {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public void setCornerSize(int dp) {
        // Converts dp to pixels, so 8 dp at density 3 gives a 24 px radius. `invalidate` makes
        // `dispatchDraw` run again with it.
        mRadius = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // The eight values are x and y radii for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners round.
        mPath.addRoundRect(mRect, new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        // Restores the saved state so the clip does not reach drawing done after the children.
        canvas.restoreToCount(save);
    }
}
