/*
 * Adapts a list of music categories to a RecyclerView. Each row is a MusicCategoryItemView wrapped
 * in the private holder and bound to the bean at its position. A tap reports the position and bean
 * to the listener given at construction. The list starts empty, and setDataList replaces it
 * wholesale and asks for every row to be redrawn.
 */
package com.taobao.taopai.business.music.type;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.ArrayList;
import java.util.List;

class MusicCategoryAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private List<MusicCategoryBean> mDataList = new ArrayList<>();
    private OnCategorySelectListener mCategorySelectListener;

    public MusicCategoryAdapter(OnCategorySelectListener listener) {
        mCategorySelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder)holder).mItemView.bindData(mDataList.get(position));
            // The listener is set again on every bind, so it reports the position and bean of the
            // row's latest binding.
            holder.itemView.setOnClickListener((v)->{
                mCategorySelectListener.categorySelected(position, mDataList.get(position));
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        MusicCategoryItemView itemView = new MusicCategoryItemView(viewGroup.getContext());
        VideoViewHolder holder = new VideoViewHolder(itemView);
        return holder;
    }


    /**
     * Keeps the concrete item view so onBindViewHolder can call bindData without casting itemView.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        MusicCategoryItemView mItemView;
        public VideoViewHolder(MusicCategoryItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }

    /**
     * Keeps the caller's list object rather than a copy, then has every row rebound.
     */
    void setDataList(List<MusicCategoryBean> list) {
        mDataList = list;
        notifyDataSetChanged();
    }
}
