/*
 * The owning view must forward its verifyDrawable, jumpDrawablesToCurrentState,
 * drawableStateChanged, onLayout, onSizeChanged and draw calls here. A change of drawable,
 * gravity, size or layout only sets boundsChanged. The bounds are then worked out in draw, so they
 * use the view's size at that time.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Draws a foreground drawable over a view, placed by its gravity inside the view's padding box
 * (the foreground of FrameLayout, for any view).
 */
public class ForegroundViewImpl {
    private final View view;
    private Drawable foreground;
    private int foregroundGravity = Gravity.FILL;
    private boolean boundsChanged;
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();

    public ForegroundViewImpl(View view) {
        this.view = view;
    }

    public int getForegroundGravity() {
        return foregroundGravity;
    }

    public void setForegroundGravity(int gravity) {
        if (foregroundGravity == gravity) {
            return;
        }
        // A gravity without a horizontal or vertical part gets START or TOP added: CENTER_VERTICAL
        // becomes CENTER_VERTICAL|START. FILL already has both parts.
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.START;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        foregroundGravity = gravity;
        boundsChanged = true;
        view.requestLayout();
    }

    public boolean verifyDrawable(Drawable who) {
        return who == foreground;
    }

    public void jumpDrawablesToCurrentState() {
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    public void drawableStateChanged() {
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(view.getDrawableState());
        }
    }

    public void setForeground(Drawable drawable) {
        if (foreground == drawable) {
            return;
        }
        // The old drawable stops calling back into the view, and its scheduled frames are dropped.
        if (foreground != null) {
            foreground.setCallback(null);
            view.unscheduleDrawable(foreground);
        }
        foreground = drawable;
        if (drawable != null) {
            // With the view as callback, the drawable's invalidations redraw the view;
            // verifyDrawable has to accept the drawable for this to work.
            drawable.setCallback(view);
            if (drawable.isStateful()) {
                drawable.setState(view.getDrawableState());
            }
        }
        boundsChanged = true;
        view.requestLayout();
        view.invalidate();
    }

    public Drawable getForeground() {
        return foreground;
    }

    public void onLayout(boolean changed) {
        // The OR keeps a pending change that a later unchanged layout must not clear.
        boundsChanged |= changed;
    }

    public void onSizeChanged() {
        boundsChanged = true;
    }

    public void draw(Canvas canvas) {
        if (foreground == null) {
            return;
        }
        if (boundsChanged) {
            boundsChanged = false;
            // Padding box: a 100x50 view with padding 10 gives (10,10,90,40). TOP|START with a
            // 20x20 drawable then gives (10,10,30,30) left to right, and the layout direction
            // moves START to the right in right-to-left.
            selfBounds.set(view.getPaddingLeft(), view.getPaddingTop(),
                    view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom());
            Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(),
                    selfBounds, overlayBounds, view.getLayoutDirection());
            foreground.setBounds(overlayBounds);
        }
        foreground.draw(canvas);
    }
}
