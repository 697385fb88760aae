/*
 * Keeps a view's content area at a fixed width-to-height ratio by rewriting the view's padding
 * after each layout. It registers itself as a layout-change listener on construction, so every
 * layout pass recomputes the target content size from the view's current width and height. The
 * content size either fits entirely inside the view or spans the full width. The leftover space is
 * then split into padding according to the gravity. Changed padding is posted to run after the
 * pass, and setAspectRatio requests a new layout so the listener runs again.
 */
package com.taobao.taopai.business.edit;

import android.view.Gravity;
import android.view.View;

@Deprecated
public class AspectRatioBinding implements View.OnLayoutChangeListener
{
    private final View view;

    /**
     * Size captured from the view on the latest layout change, used both to size the content and
     * to compute the leftover space.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Only the horizontal and vertical gravity bits are read; values matching no case fall through
     * to centering on that axis.
     */
    private int gravity = Gravity.CENTER;

    private boolean fitInside;

    private float aspectRatio;

    /**
     * Last padding posted to the view; compared against each new result so setPadding is only
     * posted when something changed.
     */
    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    /**
     * Starts at ratio 1 with zero padding and width-filling mode; attaching the listener here
     * means no separate bind call is needed.
     */
    public AspectRatioBinding(View view) {
        this.aspectRatio = 1;
        this.fitInside = false;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.view = view;
        view.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View targetView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.viewWidth = this.view.getWidth();
        this.viewHeight = this.view.getHeight();

        int mH;
        int mW;
        if (fitInside) {
            // fitting inside my view
            int measuredWidth = this.viewWidth;
            int measuredHeight = this.viewHeight;
            // Example: a 1000x800 view at ratio 16/9 gives 1000 < 1422, so the width is kept and
            // the height becomes round(562.5) = 563.
            if (measuredWidth < measuredHeight * aspectRatio) {
                // height will not be maxed
                mW = measuredWidth;
                mH = Math.round(measuredWidth / aspectRatio);
            } else {
                // height will be maxed
                mW = Math.round(measuredHeight * aspectRatio);
                mH = measuredHeight;
            }
        } else {
            // measuredwidth will be maxed (can clip on y)
            int measuredWidth = this.viewWidth;
            // The height is derived from the full width and may exceed the view height, in which
            // case the vertical padding computed below is negative.
            mW = measuredWidth;
            mH = Math.round(measuredWidth / aspectRatio);
        }

        int xPadding;
        int yPadding;
        int newLeft;
        int newTop;
        int newRight;
        int newBottom;

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                xPadding = viewWidth - mW;
                newLeft = 0;
                newRight = xPadding;
                break;
            case Gravity.RIGHT:
                xPadding = viewWidth - mW;
                newLeft = xPadding;
                newRight = 0;
                break;
            default:
            case Gravity.CENTER_HORIZONTAL:
                // Odd leftovers lose a pixel to integer division; with the 563-high content in an
                // 800-high view, (800 - 563) / 2 = 118 on each side.
                xPadding = (viewWidth - mW) / 2;
                newLeft = xPadding;
                newRight = xPadding;
                break;
        }

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                yPadding = viewHeight - mH;
                newTop = 0;
                newBottom = yPadding;
                break;
            case Gravity.BOTTOM:
                yPadding = viewHeight - mH;
                newTop = yPadding;
                newBottom = 0;
                break;
            default:
            case Gravity.CENTER_VERTICAL:
                yPadding = (viewHeight - mH) / 2;
                newTop = yPadding;
                newBottom = yPadding;
                break;
        }

        // Fields are updated before posting, so the runnable reads whatever values are current
        // when it runs, not a copy.
        if ((paddingLeft != newLeft) || (paddingTop != newTop) || (paddingRight != newRight) || (paddingBottom != newBottom)) {
            paddingLeft = newLeft;
            paddingTop = newTop;
            paddingRight = newRight;
            paddingBottom = newBottom;
            // applied later, outside of the current layout pass
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    AspectRatioBinding.this.view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            });
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public View getView() {
        return this.view;
    }

    public void setAspectRatio(float aspectRatio) {

        // Exact float comparison; an equal ratio skips the relayout.
        if (this.aspectRatio == aspectRatio) {
            return;
        }

        this.aspectRatio = aspectRatio;
        view.requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
