/*
 * Supplies placeholder rows to a RecyclerView while real content loads. Each row is inflated from
 * a configurable layout and starts its shimmer animation when bound. The row count defaults to ten
 * and the layout to the shimmer item resource. Neither setter notifies the RecyclerView, so both
 * take effect only on a later refresh.
 */
package com.taobao.message.chat.component.category.view;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.message.chat.R;

/**
 * Desc: adapter for shimmer view
 */
public class ShimmerLoadingAdapter extends RecyclerView.Adapter<ShimmerLoadingViewHolder> {
    private int mItemCount = 10;
    private @LayoutRes
    int mLayoutReference = R.layout.msgcenter_router_shimmer_item;

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * 设置资源文件布局layout
     *
     * @param layout
     */
    public void setLayoutReference(@LayoutRes int layout) {
        mLayoutReference = layout;
    }

    /**
     * 设置border shim view数量
     *
     * @param size
     */
    public void setMinItemCount(int size) {
        // The value becomes the exact count returned by getItemCount.
        mItemCount = size;
    }

    @Override
    public void onBindViewHolder(ShimmerLoadingViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public ShimmerLoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent still
        // lets the layout's own params resolve.
        return new ShimmerLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutReference, parent, false));
    }
}
