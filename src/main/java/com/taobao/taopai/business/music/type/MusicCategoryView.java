/*
 * Lays out the category block vertically: a bold white title, then a two-column grid RecyclerView
 * driven by the adapter passed in. The view keeps that adapter so setVisibility can refuse to show
 * an empty block. A VISIBLE request becomes GONE when the adapter is missing or has no items,
 * while other values pass through unchanged. Callers therefore fill the adapter before asking to
 * show the view.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.business.util.ScreenUtils;

public class MusicCategoryView extends LinearLayout {
    /**
     * Held only for the item count check in setVisibility.
     */
    private RecyclerView.Adapter mAdapter;

    public MusicCategoryView(Context context, RecyclerView.Adapter adapter) {
        super(context);
        this.mAdapter = adapter;
        initView(adapter);
    }

    private void addRecycleView(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // Two columns, so categories fill the grid in pairs, left to right.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        LayoutParams recyclerViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recyclerViewLp.leftMargin = ScreenUtils.dpToPx(getContext(), 17);
        addView(recyclerView, recyclerViewLp);
    }

    private void addTitleView() {
        TextView songTv = new TextView(getContext());
        songTv.setTextSize(18);
        songTv.setTextColor(Color.WHITE);
        songTv.getPaint().setFakeBoldText(true);
        songTv.setText(getResources().getString(R.string.taopai_music_title_song));
        LayoutParams songTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        songTvLp.gravity = Gravity.LEFT;
        songTvLp.topMargin = Utils.dip2px(getContext(), 22);
        songTvLp.leftMargin = Utils.dip2px(getContext(), 15);
        songTvLp.bottomMargin = Utils.dip2px(getContext(), 10);
        addView(songTv, songTvLp);
    }

    /**
     * The title is added before the grid, so it sits above it in the vertical layout.
     */
    private void initView(RecyclerView.Adapter adapter) {
        setOrientation(VERTICAL);
        addTitleView();
        addRecycleView(adapter);
    }

    @Override
    public void setVisibility(int visibility) {
       if (visibility == View.VISIBLE) {
           // Example: with 0 items, VISIBLE turns into GONE; with 3, it stays VISIBLE. The count
           // is read only at call time, so a later data change alone does not rerun this check.
           super.setVisibility((mAdapter != null && mAdapter.getItemCount() > 0) ? View.VISIBLE : View.GONE);
       } else {
           super.setVisibility(visibility);
       }
    }
}
