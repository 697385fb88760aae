/*
 * Adds spacing around each item of the picked-video strip. The constructor converts 5 dp to pixels
 * once, and getItemOffsets applies that gap to the left, right and top of every item. The draw
 * hooks only defer to the base class.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.util.ScreenUtils;

public class VideoPickedItemDeraction extends RecyclerView.ItemDecoration {
    Context mContext;
    int mMetrics;

    public VideoPickedItemDeraction(Context context) {
        mContext = context;
        mMetrics = ScreenUtils.dpToPx(mContext, 5f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The bottom keeps the value from the base call, so items get no bottom gap.
        outRect.left = mMetrics;
        outRect.right = mMetrics;
        outRect.top = mMetrics;
    }
}
