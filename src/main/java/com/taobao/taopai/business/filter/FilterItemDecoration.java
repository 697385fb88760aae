/*
 * Adds horizontal spacing around each item in a RecyclerView: the first and last items get an 18dp
 * outer edge and every other side gets 7dp.
 */
package com.taobao.taopai.business.filter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.util.ScreenUtils;

public class FilterItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Inner spacing and outer spacing, both converted once from dp to pixels.
     */
    int mMetrics1;
    int mMetrics2;
    Context mContext;

    public FilterItemDecoration(Context context){
        mContext=context;
        mMetrics1 = ScreenUtils.dpToPx(mContext, 7);
        mMetrics2 = ScreenUtils.dpToPx(mContext, 18);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // With three items: item 0 gets left 18/right 7, item 1 gets 7/7, and item 2 gets 7/18. A
        // single item gets 18 on both sides.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = mMetrics2;
        } else outRect.left = mMetrics1;

        if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {
            outRect.right = mMetrics2;
        } else outRect.right = mMetrics1;

    }
}
