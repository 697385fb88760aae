/*
 * A generic RecyclerView adapter that keeps its items in an in-memory list and gets each item view
 * from an IItemViewProvider. The holder wraps that view, and on bind it passes the position and
 * item to the view through IItemViewBinder.bindData.
 */
package com.taobao.taopai.business.music.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter {

    private List<T> mDataList;
    private IItemViewProvider mViewProvider;


    public CommonRecycleViewAdapter(IItemViewProvider<T> viewProvider) {
        mDataList = new ArrayList<>();
        mViewProvider = viewProvider;
    }

    /**
     * Only the appended range is announced, starting at the old size; e.g. 5 existing items plus 3
     * new ones notifies positions 5 to 7.
     */
    public void addDataList(List<T> musicInfoList) {
        int itemCount = mDataList.size();
        mDataList.addAll(musicInfoList);
        notifyItemRangeInserted(itemCount, musicInfoList.size());
    }

    public void addDataListWithSetChanged(List<T> musicInfoList) {
        mDataList.addAll(musicInfoList);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions still
        // reach List.get.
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
        if (holder instanceof CommonRecycleViewAdapter.ViewHolder) {
            ((ViewHolder) holder).mViewBinder.bindData(position, mDataList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // The provider's view goes through the holder, which casts it to View, so it must be both a
       // View and an IItemViewBinder.
       return new ViewHolder(mViewProvider.getItemView(parent.getContext()));
    }

    public void remove(T musicInfo) {
        if (mDataList.contains(musicInfo)) {
            // The index is taken before removal so the notification names the position the item
            // held; only the first equal element is removed.
            int index = mDataList.indexOf(musicInfo);
            mDataList.remove(musicInfo);
            notifyItemRemoved(index);
        }
    }

    public void setDataList(List<T> dataList) {
        // The caller's list itself is kept, so later adds and removes change that same list.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        IItemViewBinder mViewBinder;

        public ViewHolder(IItemViewBinder itemView) {
            super((View)itemView);
            mViewBinder = itemView;
        }
    }
}
