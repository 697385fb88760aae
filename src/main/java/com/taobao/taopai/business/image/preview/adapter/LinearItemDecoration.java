/*
 * Adds fixed spacing around items in a RecyclerView and requires a LinearLayoutManager, because it
 * casts the layout manager to that type. Each item gets spacing before it along the scroll
 * direction and on both sides across it. Only the last item also gets spacing after it, so the gap
 * between two neighbours is a single spacing.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public LinearItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        LinearLayoutManager manager = ((LinearLayoutManager) parent.getLayoutManager());

        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Example, vertical with spacing 8 and three items: every item gets top 8, and only
            // the item at adapter position 2 also gets bottom 8.
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                outRect.bottom = mVerticalSpacing;
            }
            outRect.top = mVerticalSpacing;
            outRect.right = mHorizontalSpacing;
            outRect.left = mHorizontalSpacing;
        } else {
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                outRect.right = mHorizontalSpacing;
            }
            outRect.top = mVerticalSpacing;
            outRect.left = mHorizontalSpacing;
            outRect.bottom = mVerticalSpacing;
        }

    }
}
