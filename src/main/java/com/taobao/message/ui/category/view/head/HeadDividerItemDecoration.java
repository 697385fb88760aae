/*
 * Reserves a strip after every entry but the last and paints a translucent line into it, starting
 * at each child's right edge.
 */
package com.taobao.message.ui.category.view.head;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the entries of the category head (a horizontal list), inset by the given
 * pixels at the top and bottom.
 */
public class HeadDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mInset;
    private final int mWidth;

    public HeadDividerItemDecoration(Context context, int inset) {
        mInset = inset;
        // Half a density-independent pixel, rounded, but at least one pixel: density 3 gives 2,
        // density 1 gives 1.
        mWidth = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        mPaint.setColor(Color.parseColor("#1A000000"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the right edge takes the strip; the last adapter position gets none, so no line
        // trails the list.
        outRect.set(0, 0, position < state.getItemCount() - 1 ? mWidth : 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The last child in layout order is skipped. Each line spans the child's height less the
        // inset at both ends.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getRight(), child.getTop() + mInset, child.getRight() + mWidth, child.getBottom() - mInset, mPaint);
        }
    }
}
