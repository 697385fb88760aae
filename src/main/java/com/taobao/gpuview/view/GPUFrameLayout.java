/*
 * Lays out children as a frame layout. Each child is measured against the same specs, and the
 * layout takes the largest child extent including margins. Each child is then placed inside the
 * padded area according to its gravity and margins. A child whose gravity names no horizontal or
 * vertical rule falls back to the left or top edge.
 */
package com.taobao.gpuview.view;

import android.graphics.Rect;
import android.view.Gravity;

import com.taobao.gpuview.base.operate.IObserver;

public class GPUFrameLayout extends GPUViewGroup {
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect padding = this.padding;
        int paddingLeft = padding.left;
        int parentLeft = l + paddingLeft;
        int parentRight = r - padding.right;

        int paddingTop = padding.top;
        int parentTop = t + paddingTop;
        int parentBottom = b - padding.bottom;

        forEachChild((IObserver<GPUView>) child -> {
            LayoutParameter lp = (LayoutParameter) child.layoutParams;

            final int gravity = lp.gravity;
            // Direction 0 is left-to-right, so START resolves to LEFT and END to RIGHT.
            final int layoutDirection = 0;
            final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            int childLeft = 0;
            int childTop = 0;
            int width = child.getMeasuredSize().width;
            int height = child.getMeasuredSize().height;
            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centring uses the padded width and adds only leftMargin: parentLeft 10,
                    // parentRight 110 and width 40 give 10 + 30 + leftMargin.
                    childLeft = parentLeft + (((parentRight - parentLeft) - width) / 2) + lp.leftMargin;
                    break;
                case Gravity.RIGHT:
                    childLeft = (parentRight - width) - lp.rightMargin;
                    break;
                // LEFT and an unset horizontal gravity both land here, at the padded left edge
                // plus leftMargin.
                default:
                    childLeft = parentLeft + lp.leftMargin;
                    break;
            }
            switch (verticalGravity) {
                case Gravity.TOP:
                    childTop = parentTop + lp.topMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    childTop = parentTop + (((parentBottom - parentTop) - height) / 2) + lp.topMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.bottomMargin;
                    break;
                default:
                    childTop = parentTop + lp.topMargin;
                    break;
            }
            // parentLeft and parentTop include l and t, so subtracting them makes positions
            // relative to this layout's own origin: l = 100, padding 8 and margin 4 give 112, then
            // 12.
            childLeft -= l;
            childTop -= t;
            child.layout(childLeft, childTop, childLeft + width, childTop + height,
                    size.width, size.height);
        });
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            GPUView child = getChild(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParameter lp = (LayoutParameter) child.layoutParams;
            // Width and height are tracked separately, so children of 100x20 and 30x80 yield
            // 100x80 before resolving against the specs.
            maxWidth = Math.max(maxWidth, child.getMeasuredSize().width + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredSize().height + lp.topMargin + lp.bottomMargin);
        }
        maxWidth = GPUView.resolveMeasuredSizeAtMost(maxWidth, widthMeasureSpec);
        maxHeight = GPUView.resolveMeasuredSizeAtMost(maxHeight, heightMeasureSpec);
        setMeasuredSize(maxWidth, maxHeight);
    }

    public final static class LayoutParameter extends GPUViewGroup.LayoutParameter {
        /**
         * Default gravity is top-left, the same result the fallback branches in onLayout give.
         */
        public int gravity = Gravity.TOP | Gravity.LEFT;
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;

        public LayoutParameter(int width, int height) {
            super(width, height);

            leftMargin = 0;
            topMargin = 0;
            rightMargin = 0;
            bottomMargin = 0;
        }
    }
}
