/*
 * Draws one divider drawable between each pair of adjacent RecyclerView children, without
 * reserving any space for it. Each divider is centered vertically in the RecyclerView and
 * horizontally in the gap between the two children.
 */
package com.taobao.taopai.business.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Simple divider item decorator
 *
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public SimpleDividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets, so the divider sits in whatever gap the item layouts already leave.
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();

        if (lm == null) {
            return;
        }

        int childCount = parent.getChildCount();
        int top = (parent.getHeight() - divider.getIntrinsicHeight()) / 2;
        int bottom = top + divider.getIntrinsicHeight();

        // Runs childCount - 1 times, so with zero or one attached children nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View current = parent.getChildAt(i);
            View next = parent.getChildAt(i + 1);
            int dividerWidth = divider.getIntrinsicWidth();

            int currentRight = current.getRight();
            int nextLeft = next.getLeft();

            // Centers the divider in the gap, for example currentRight=100, nextLeft=120 and
            // dividerWidth=4 give left=(100+120-4)/2=108 and right=112.
            int left = (currentRight + nextLeft - dividerWidth) / 2;
            int right = left + dividerWidth;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
