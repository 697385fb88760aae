/*
 * Adds horizontal gaps between RecyclerView items. Each inner edge gets half the space, so two
 * neighbours add up to the full gap, while the first item's left edge and the last item's right
 * edge get none.
 */
package com.taobao.taopai.business.music2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CategoryDecoration extends RecyclerView.ItemDecoration {

    private int mSpace = 0;

    public CategoryDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Positions count over the whole list, not per row. With space 10, the first item gets 0
        // and 5, middle items get 5 and 5, and the last gets 5 and 0.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = 0;
            outRect.right = mSpace / 2;
        } else if (parent.getChildLayoutPosition(view) == parent.getLayoutManager().getItemCount() - 1 ) {
            outRect.left = mSpace / 2;
            outRect.right = 0;
        }else {
            outRect.left = mSpace / 2;
            outRect.right = mSpace / 2;
        }
    }

}
