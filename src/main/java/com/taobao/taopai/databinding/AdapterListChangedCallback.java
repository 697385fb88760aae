/*
 * Passes each ObservableList change to a RecyclerView adapter as the matching range notification,
 * so only the affected rows are refreshed instead of the whole list.
 */
package com.taobao.taopai.databinding;

import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView.Adapter的数据代理，监听ObservableList的变化，通知RecyclerView.Adapter刷新数据
 */
public class AdapterListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {

    private final RecyclerView.Adapter adapter;

    public AdapterListChangedCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(T sender) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(T sender, int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(T sender, int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(T sender, int fromPosition, int toPosition, int itemCount) {
        // Items are moved one at a time, in an order that keeps the positions of items not yet
        // moved valid. Moving items 5 and 6 to 2 and 3 goes 5 to 2, then 6 to 3. Moving items 2
        // and 3 to 5 and 6 goes 3 to 6, then 2 to 5.
        if (fromPosition > toPosition) {
            for (int i = 0; i < itemCount; i++) {
                adapter.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        } else {
            for (int i = itemCount - 1; i >= 0; i--) {
                adapter.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    }

    @Override
    public void onItemRangeRemoved(T sender, int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
