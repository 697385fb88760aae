/*
 * Supplies a fixed number of placeholder rows, ten unless setMinItemCount changes it, each
 * inflated from one layout that setLayoutReference can swap. Binding a row starts its shimmer
 * through ShimmerLoadingViewHolder.bind.
 */
package com.taobao.message.ui.category.view;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import message.taobao.com.message_ui.R;

public class ShimmerLoadingAdapter extends RecyclerView.Adapter<ShimmerLoadingViewHolder> {

    /** Min items */
    private int mItemCount = 10;
    /** Layout reference */
    @LayoutRes
    private int mLayoutReference = R.layout.msgcenter_router_shimmer_item;

    /**
     * getItemCount returns this value as is, so zero gives an empty list.
     */
    public void setMinItemCount(int itemCount) {
        this.mItemCount = itemCount;
    }

    public void setLayoutReference(@LayoutRes int layoutReference) {
        this.mLayoutReference = layoutReference;
    }


    @Override
    public ShimmerLoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShimmerLoadingViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(mLayoutReference, parent, false));
    }

    @Override
    public void onBindViewHolder(ShimmerLoadingViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }
}
