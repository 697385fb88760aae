/*
 * Item decoration for the picker grid that gives every item the same spacing. The decoration
 * converts its two dp values to pixels once, in the constructor, using the given context.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.util.ScreenUtils;

public class VideoPickerItemDecoration extends RecyclerView.ItemDecoration {
    // 左右各1dp，顶部2dp的间距
    int mMetrics1;
    int mMetrics2;
    Context mContext;


    public VideoPickerItemDecoration(Context context) {
        super();
        mContext = context;
        mMetrics1 = ScreenUtils.dpToPx(mContext, 1);
        mMetrics2 = ScreenUtils.dpToPx(mContext, 2);

    }

    /**
     * The same offsets apply to every item whatever its position, and the bottom offset stays at
     * whatever the superclass set.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.top = mMetrics2;
        outRect.right = outRect.left = mMetrics1;

    }

    /**
     * Both draw hooks only delegate to the superclass, so the decoration draws nothing itself.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
