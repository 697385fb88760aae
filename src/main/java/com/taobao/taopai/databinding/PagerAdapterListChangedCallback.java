/*
 * Links an ObservableList to a PagerAdapter. PagerAdapter has only a whole-set notification, so
 * every kind of list change calls notifyDataSetChanged and the range arguments go unused.
 */
package com.taobao.taopai.databinding;

import android.databinding.ObservableList;
import android.support.v4.view.PagerAdapter;

public class PagerAdapterListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {
    private final PagerAdapter adapter;

    public PagerAdapterListChangedCallback(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(T sender) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(T sender, int positionStart, int itemCount) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(T sender, int positionStart, int itemCount) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeMoved(T sender, int fromPosition, int toPosition, int itemCount) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(T sender, int positionStart, int itemCount) {
        adapter.notifyDataSetChanged();
    }
}
