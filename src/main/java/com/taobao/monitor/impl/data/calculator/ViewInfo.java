/*
 * Computes a view's rectangle relative to a root view, clamped to the screen size held in
 * ViewUtils, and stores it in reusable instances. Instances come from a static pool shared by both
 * factory methods. `of` clamps only the view's own bounds. `fromParent` also intersects them with
 * the parent's clamped bounds and zeroes everything when the view's own clamped area is empty.
 * Callers hand instances back through recycle so later factory calls can reuse them.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.LinkedList;
import java.util.Queue;

public class ViewInfo {

    public int top;

    public int bottom;

    public int left;

    public int right;

    public boolean isTextView;

    public int extra1;

    public int extra2;

    public int extra3;

    public int extra4;

    /**
     * Shared FIFO of recycled instances, polled by fromParent and of and filled by recycle.
     */
    private static Queue<ViewInfo> pool = new LinkedList<>();

    /**
     * Example with a 1080x1920 screen: a view at (-20, 50) sized 200x100 clamps to left 0, right
     * 180, top 50, bottom 150. If its parent is at (0, 100) sized 1080x40, the parent clamps to
     * top 100, bottom 140, so the result is top 100, bottom 140, left 0, right 180.
     */
    public static ViewInfo fromParent(View view, View root) {
        ViewInfo viewInfo = pool.poll();
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }

        ViewParent viewParent = view.getParent();
        if (viewParent instanceof View) {
            View parentView = (View) viewParent;
            int[] parentLocation = ViewUtils.getRelativeLocation(parentView, root);
            int parentTop = Math.max(0, parentLocation[1]);
            int parentBottom = Math.min(ViewUtils.screenHeight, parentLocation[1] + parentView.getHeight());
            int parentLeft = Math.max(0, parentLocation[0]);
            int parentRigth = Math.min(ViewUtils.screenWidth, parentLocation[0] + parentView.getWidth());

            int[] location = ViewUtils.getRelativeLocation(view, root);
            boolean isTextView = view instanceof TextView;
            int left = Math.max(0, location[0]);
            int right = Math.min(ViewUtils.screenWidth, location[0] + view.getWidth());
            int top = Math.max(0, location[1]);
            int bottom = Math.min(ViewUtils.screenHeight, location[1] + view.getHeight());

            viewInfo.isTextView = isTextView;
            viewInfo.left = Math.max(left, parentLeft);
            viewInfo.right = Math.min(right, parentRigth);
            viewInfo.top = Math.max(top, parentTop);
            viewInfo.bottom = Math.min(bottom, parentBottom);
            viewInfo.extra1 = 10;
            viewInfo.extra2 = 10;
            viewInfo.extra3 = 10;
            viewInfo.extra4 = 10;

            // the view itself has no visible area: report an empty rectangle
            if ((right - left <= 0) || (bottom - top <= 0)) {
                // The emptiness test uses the view's own clamped bounds, not the
                // parent-intersected ones. A view spanning 50..150 inside a parent spanning
                // 200..300 keeps top 200, bottom 150.
                viewInfo.left = 0;
                viewInfo.right = 0;
                viewInfo.top = 0;
                viewInfo.bottom = 0;

                viewInfo.extra1 = 0;
                viewInfo.extra2 = 0;
                viewInfo.extra3 = 0;
                viewInfo.extra4 = 0;
            }
        }
        return viewInfo;
    }

    public void recycle() {
        // At most 100 instances are kept; beyond that the instance is not pooled.
        if(pool.size() < 100) {
            pool.add(this);
        }
    }

    @Override
    public String toString() {
        return "ViewInfo{" +
                "top=" + top +
                ", bottom=" + bottom +
                ", left=" + left +
                ", right=" + right +
                '}';
    }

    /**
     * Same clamping as fromParent, but with no parent intersection and no zeroing. A view lying
     * wholly right of the screen, at x 1200 on a 1080-wide screen, gives left 1200 and right 1080.
     */
    public static ViewInfo of(View view, View root) {
        ViewInfo viewInfo = pool.poll();
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }

        int[] location = ViewUtils.getRelativeLocation(view, root);
        boolean isTextView = view instanceof TextView;
        int left = Math.max(0, location[0]);
        int right = Math.min(ViewUtils.screenWidth, location[0] + view.getWidth());
        int top = Math.max(0, location[1]);
        int bottom = Math.min(ViewUtils.screenHeight, location[1] + view.getHeight());

        viewInfo.isTextView = isTextView;
        viewInfo.left = left;
        viewInfo.right = right;
        viewInfo.top = top;
        viewInfo.bottom = bottom;
        viewInfo.extra1 = 10;
        viewInfo.extra2 = 10;
        viewInfo.extra3 = 10;
        viewInfo.extra4 = 10;
        return viewInfo;
    }
}
