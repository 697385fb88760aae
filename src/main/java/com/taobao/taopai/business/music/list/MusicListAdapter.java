/*
 * Adapter for the music list that holds MusicInfo items and creates a MusicItemView for each
 * holder, using the select and like listeners it was given. Each view is rebound through
 * MusicItemView.bindData. Data is replaced with setDataList, appended with addDataList or
 * addDataListWithSetChanged, or removed one item at a time.
 */
package com.taobao.taopai.business.music.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {

    private List<MusicInfo> mDataList = new ArrayList<>();
    private OnMusicSelectListener mSelectListener;
    private OnLikeClickListener mLikeListener;
    /**
     * Zero, the default from the two-listener constructor, leaves item views with their own
     * layout; a positive value fixes each view's width in pixels.
     */
    private int mItemWidth;

    public MusicListAdapter(OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        this.mSelectListener = selectListener;
        this.mLikeListener = likeListener;
    }

    public void addDataList(List<MusicInfo> musicInfoList) {
        int itemCount = mDataList.size();
        mDataList.addAll(musicInfoList);
        // Only the appended range is announced, starting at the previous size, so existing rows
        // are not rebound.
        notifyItemRangeInserted(itemCount, musicInfoList.size());
    }

    public void addDataListWithSetChanged(List<MusicInfo> musicInfoList) {
        mDataList.addAll(musicInfoList);
        notifyDataSetChanged();
    }

    public MusicInfo getItem(int position) {

        // Positions at or past the end give null; the presenter's selectItem checks for this
        // before using the item.
        if (position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).mItemView.bindData(position, mDataList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MusicItemView itemView = new MusicItemView(parent.getContext(), mSelectListener, mLikeListener);

        if (mItemWidth > 0) {
            itemView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return new VideoViewHolder(itemView);
    }

    public void removeMusic(MusicInfo musicInfo) {
        if (mDataList.contains(musicInfo)) {
            // The index is taken before removal so the notification names the old position.
            int index = mDataList.indexOf(musicInfo);
            mDataList.remove(musicInfo);
            notifyItemRemoved(index);
        }
    }

    public void setDataList(List<MusicInfo> dataList) {
        // The given list is stored directly; the presenter passes its page-one result here, and
        // later pages are appended to that same list.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        MusicItemView mItemView;

        public VideoViewHolder(MusicItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }

    public MusicListAdapter(int itemWidth, OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        this.mItemWidth = itemWidth;
        this.mSelectListener = selectListener;
        this.mLikeListener = likeListener;
    }
}
