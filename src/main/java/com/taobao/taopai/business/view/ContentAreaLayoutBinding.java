/*
 * Fits a content area of a fixed aspect ratio inside a view and reports the space left around it.
 * Each layout change, and each call to setRatioAndInsets or setGravity, runs applyInsets with the
 * view's size. applyInsets computes the fitted rectangle and passes the space around it to every
 * registered inset listener. It then pads the view to leave a band marginStart wide and marginEnd
 * tall, both scaled like the ratio. Nothing happens until both ratio sides are set.
 */
package com.taobao.taopai.business.view;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ContentAreaLayoutBinding implements View.OnLayoutChangeListener {
    private final View contentView;

    public ContentAreaLayoutBinding(View contentView) {
        this.contentView = contentView;
        this.contentView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        applyInsets(
                right - left,
                bottom - top);
    }

    private List<OnInsetChangeListener> insetListeners;

    public interface OnInsetChangeListener {
        public void onInsetChange(View view, int left, int top, int right, int bottom);
    }

    /**
     * The list is created on first use, and adding the same instance again does nothing.
     */
    public void addInsetListener(OnInsetChangeListener listener) {
        if (null == insetListeners) {
            insetListeners = new ArrayList<>();
        }
        if (!insetListeners.contains(listener)) {
            insetListeners.add(listener);
        }
    }

    private int ratioWidth = -1;
    private int ratioHeight = -1;
    /**
     * Margins use the same units as the ratio and are scaled to pixels with it.
     */
    private int marginStart = 1;
    private int marginEnd = 1;
    private int topInset;

    public void setRatioAndInsets(
            int ratioWidth,
            int ratioHeight,
            int marginStart,
            int marginEnd,
            int topInset) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.topInset = topInset;
        updateInsets();
    }

    private int gravity;

    public void setGravity(int gravity) {
        this.gravity = gravity;
        updateInsets();
    }

    private void updateInsets() {
        applyInsets(
                contentView.getWidth(),
                contentView.getHeight());
    }

    private void applyInsets(final int measuredWidth, final int measuredHeight) {
        if (-1 == ratioHeight || -1 == ratioWidth) {
            return;
        }

        // Default gravity fits the whole ratio inside the view, and Gravity.FILL flips the
        // comparison so the ratio covers the view instead. Example: ratio 3:4 in 1080x1920 with
        // gravity 0 gives 4*1080=4320 < 3*1920=5760, so width wins and the area is 1080x1440.
        final int width;
        final int height;
        final int paddingLeftRight;
        final int paddingBottom;

        // fit to width unless the gravity or the aspect ratio asks for fitting to height
        if (Gravity.FILL_HORIZONTAL == gravity
                || (Gravity.FILL_VERTICAL != gravity
                && (Gravity.FILL == gravity
                ? ratioHeight * measuredWidth > ratioWidth * measuredHeight
                : ratioHeight * measuredWidth < ratioWidth * measuredHeight))) {
            width = measuredWidth;
            height = (ratioHeight * measuredWidth) / ratioWidth;
            // Integer division truncates; with ratioWidth 3, margins of 1 and width 1080, both
            // paddings come out as 360.
            paddingLeftRight = (marginStart * measuredWidth) / ratioWidth;
            paddingBottom = (marginEnd * measuredWidth) / ratioWidth;
        } else {
            width = (ratioWidth * measuredHeight) / ratioHeight;
            height = measuredHeight;
            paddingLeftRight = (marginStart * measuredHeight) / ratioHeight;
            paddingBottom = (marginEnd * measuredHeight) / ratioHeight;
        }

        // Space beyond the fitted width splits evenly left and right, and a negative ex from an
        // overflowing fit clamps to 0. With the example and topInset 100, the insets are 0, 100, 0
        // and 380.
        final int ex = (measuredWidth - width) / 2;
        final int left = Math.max(ex, 0);
        final int top = topInset;
        final int right = Math.max(ex, 0);
        final int bottom = measuredHeight - height - topInset;

        if (insetListeners != null) {
            for (OnInsetChangeListener insetChangeListener : insetListeners) {
                insetChangeListener.onInsetChange(contentView, left, top, right, bottom);
            }
        }

        // Centers a band paddingLeftRight wide: a 1080 width and a 360 band give 360 on each side,
        // and the bottom padding is 1920-360-100=1460.
        final int pl = (measuredWidth - paddingLeftRight) / 2;
        final int pr = pl;
        final int pt = topInset;
        final int pb = (measuredHeight - paddingBottom) - topInset;

        // Unchanged padding posts nothing, so repeated layouts at the same size do no extra work.
        if (contentView.getPaddingLeft() == pl
                && contentView.getPaddingRight() == pr
                && contentView.getPaddingTop() == pt
                && contentView.getPaddingBottom() == pb) {
            return;
        }

        final int verticalInset = topInset;
        // Posted so setPadding runs later on the UI thread rather than inside the layout callback
        // that called this.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setPadding(pl, verticalInset, pr, pb);
            }
        });
    }
}
