/*
 * Layout for the recommendation block: a bold white title above a MusicListView that scrolls
 * sideways. The IMusicListView methods it implements all forward to that inner MusicListView. The
 * inner view is created in the constructor through initView, so those forwards can be called as
 * soon as construction ends. The adapter and exposure listener come from the presenter and go
 * straight to the inner list.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

class MusicVideoRecommendView extends LinearLayout implements IMusicListView {
    /**
     * Set once in addListView. Every interface method below calls into it.
     */
    private MusicListView mMusicListView;

    public MusicVideoRecommendView(Context context, RecyclerView.Adapter musicListAdapter,
                                   ExposureDetectRecyclerView.OnItemExposureListener listener) {
        super(context);
        // initView must run in the constructor so mMusicListView exists before any forwarded call.
        initView(musicListAdapter, listener);
    }

    private void addListView(RecyclerView.Adapter musicListAdapter,
                             ExposureDetectRecyclerView.OnItemExposureListener listener) {
        // With horizontal orientation, the GridLayoutManager's span count of 3 sets the number of
        // rows, so items fill three rows and scroll left and right.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // MusicListView receives the adapter, the layout manager and the exposure listener, so
        // item exposure reaches the presenter's onItemVisible.
        mMusicListView = new MusicListView(getContext(), musicListAdapter, layoutManager, listener);
        // Wrap-content in both directions lets the block shrink to the height of its three rows.
        addView(mMusicListView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(RecyclerView.Adapter musicListAdapter,
                          ExposureDetectRecyclerView.OnItemExposureListener listener) {
        setOrientation(VERTICAL);
        // The title goes in before the list so the vertical layout puts it on top.
        addTitleView();
        addListView(musicListAdapter, listener);
    }

    private void addTitleView() {
        TextView recommendForm = new TextView(getContext());
        recommendForm.setTextSize(18);
        recommendForm.getPaint().setFakeBoldText(true);
        recommendForm.setTextColor(Color.WHITE);
        recommendForm.setText(
                getResources().getString(R.string.taopai_music_recommend_for_you));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        // The dp margins (20 above, 15 on the left, 10 below) are converted to pixels.
        params.topMargin = Utils.dip2px(getContext(), 20f);
        params.leftMargin = Utils.dip2px(getContext(), 15f);
        params.bottomMargin = Utils.dip2px(getContext(), 10f);
        addView(recommendForm, params);
    }

    @Override
    public void setErrorRetryListener(IMusicErrorRetryListener errorRetryCallBack) {
        // Like the setters and state methods below, this only forwards to the inner list view.
        mMusicListView.setErrorRetryListener(errorRetryCallBack);
    }

    @Override
    public void setScrollToBottomListener(
            IMusicScrollToBottomListener scrollToBottomListener) {
        mMusicListView.setScrollToBottomListener(scrollToBottomListener);
    }

    @Override
    public void checkExposure() {
        mMusicListView.checkExposure();
    }

    @Override
    public void cancelCheckExposure() {
        mMusicListView.cancelCheckExposure();
    }

    @Override
    public void showContent() {
        mMusicListView.showContent();
    }

    @Override
    public void showError() {
        mMusicListView.showError();
    }

    @Override
    public void showEmpty() {
        mMusicListView.showEmpty();
    }

    @Override
    public void showLoading() {
        // Used by the presenter while a load runs and the adapter is still empty.
        mMusicListView.showLoading();
    }
}
