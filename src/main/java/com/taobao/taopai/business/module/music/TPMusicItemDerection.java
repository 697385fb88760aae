/*
 * An item decoration that adds 10 dp above each RecyclerView item and 5 dp on its left and right,
 * leaving the bottom at zero and drawing nothing of its own.
 */
package com.taobao.taopai.business.module.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.util.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * 横向分隔线
 */

public class TPMusicItemDerection extends RecyclerView.ItemDecoration {
    /**
     * The context is held weakly, so the decoration does not keep an Activity alive after the list
     * is gone.
     */
    WeakReference<Context> mContext;
    boolean mFromDialogFragment = false;
    public TPMusicItemDerection(Context context,boolean fromFragment) {
        super();
        mContext = new WeakReference<>(context);
        mFromDialogFragment = fromFragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect first, so the bottom offset stays zero. The three
        // assignments then set the top and side spacing in pixels.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = ScreenUtils.dpToPx(mContext.get(), 10);
        outRect.left = ScreenUtils.dpToPx(mContext.get(), 5);
        outRect.right = ScreenUtils.dpToPx(mContext.get(), 5);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
