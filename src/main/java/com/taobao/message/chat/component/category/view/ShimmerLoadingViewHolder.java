/*
 * Holds one placeholder row for ShimmerLoadingAdapter, looking up its shimmer view once at
 * construction and starting that shimmer each time the row is bound.
 */
package com.taobao.message.chat.component.category.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.chat.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * Desc: shimmer loading view holder
 */
public class ShimmerLoadingViewHolder extends RecyclerView.ViewHolder {

    /**
     * shimmer view
     */
    private ShimmerLayout shimmerLayout;

    /**
     * 构造
     * @param itemView
     */
    public ShimmerLoadingViewHolder(View itemView) {
        super(itemView);

        shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmerLayout);
    }

    /**
     * bind 之后开启shim
     */
    public void bind(){
        // A row layout without the shimmerLayout id leaves the field null, and binding then does
        // nothing.
        if(null != shimmerLayout){
            shimmerLayout.startShimmerAnimation();
        }
    }
}
