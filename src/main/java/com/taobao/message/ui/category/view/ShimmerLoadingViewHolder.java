/*
 * Holds one shimmer placeholder row and starts its shimmer when bound; the ShimmerLayout is looked
 * up once by R.id.shimmerLayout, and a row without one is bound with no animation.
 */
package com.taobao.message.ui.category.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.supercharge.shimmerlayout.ShimmerLayout;

import message.taobao.com.message_ui.R;

public class ShimmerLoadingViewHolder extends RecyclerView.ViewHolder{

    private ShimmerLayout shimmerLayout;

    public ShimmerLoadingViewHolder(View itemView) {
        super(itemView);
        shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmerLayout);
    }


    public void bind() {
        if(shimmerLayout != null) {
            shimmerLayout.startShimmerAnimation();
        }
    }
}
