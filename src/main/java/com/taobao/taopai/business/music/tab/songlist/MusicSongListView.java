/*
 * Vertical layout with a bold white "song list" title above a single-row horizontal recycler view.
 * The recycler view reports item exposure to the listener passed in, and it uses the adapter
 * passed in. The title is added first, so it stays above the row.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

public class MusicSongListView extends LinearLayout {
    public MusicSongListView(Context context, RecyclerView.Adapter adapter,
            ExposureDetectRecyclerView.OnItemExposureListener listener) {
        super(context);
        initView(adapter, listener);
    }

    private void addRecycleView(RecyclerView.Adapter adapter,
            ExposureDetectRecyclerView.OnItemExposureListener listener) {
        // The exposure-detecting recycler view sends visible-item callbacks to the listener, which
        // is the presenter's onItemVisible.
        ExposureDetectRecyclerView recyclerView = new ExposureDetectRecyclerView(getContext());
        recyclerView.setOnItemExposureListener(listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A horizontal LinearLayoutManager lays the tiles out in one row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A 15dp left margin lines the first tile up with the title. A 20dp bottom margin
        // separates the row from what follows.
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 15);
        params.bottomMargin = ScreenUtils.dpToPx(getContext(), 20);
        addView(recyclerView, params);
    }

    private void initView(RecyclerView.Adapter adapter,
            ExposureDetectRecyclerView.OnItemExposureListener listener) {
        setOrientation(VERTICAL);
        // The title is added before the list so the vertical layout puts it on top.
        addTitleView();
        addRecycleView(adapter, listener);
    }

    private void addTitleView() {
        TextView moreListTitle = new TextView(getContext());
        moreListTitle.setTextSize(18);
        moreListTitle.getPaint().setFakeBoldText(true);
        moreListTitle.setTextColor(Color.WHITE);
        moreListTitle
                .setText(getContext().getResources().getString(R.string.taopai_music_title_list));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        // Title margins are 40dp above, 15dp on the left and 24dp below, converted to pixels.
        params.topMargin = Utils.dip2px(getContext(), 40f);
        params.leftMargin = Utils.dip2px(getContext(), 15f);
        params.bottomMargin = Utils.dip2px(getContext(), 24f);
        addView(moreListTitle, params);
    }

}
