/*
 * Vertical placeholder view that inflates a fixed shimmer layout into itself and ties the shimmer
 * animations to its own visibility. init collects, for each direct child, the first ShimmerLayout
 * found under one of four ids. setVisibility then starts them all on VISIBLE and stops them on
 * anything else, while setHeaderVisible shows or hides the header row found in init.
 */
package com.taobao.message.ui.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_ui.R;

public class ShimmerLoadingLayout extends LinearLayout {

    /**
     * Holds at most one ShimmerLayout per direct child, in child order.
     */
    private List<ShimmerLayout> mShimmerViews = new ArrayList<>();
    private LinearLayout mHeaderView;

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShimmerLoadingLayout(Context context) {
        this(context, null);
    }

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_router_shimmer_layout, this, true);
        mHeaderView = (LinearLayout) findViewById(R.id.shimmer_header);
        int count = this.getChildCount();
        // The ids are checked in the order shimmerLayout, shimmerLayout1, shimmerLayout2,
        // shimmerLayout3, and each findViewById searches the child and its descendants; a child
        // with none of them adds nothing.
        for (int index = 0;index < count;index++) {
            View child = getChildAt(index);

            if(child.findViewById(R.id.shimmerLayout)!=null){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout));
            }else if(child.findViewById(R.id.shimmerLayout1)!=null){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout1));
            }else if(child.findViewById(R.id.shimmerLayout2)!=null){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout2));
            }else if(child.findViewById(R.id.shimmerLayout3)!=null){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout3));
            }

        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animations.
        if (mShimmerViews.size() > 0) {
            for (int index = 0;index < mShimmerViews.size();index++) {
                if (visibility == View.VISIBLE)
                    mShimmerViews.get(index).startShimmerAnimation();
                else
                    mShimmerViews.get(index).stopShimmerAnimation();
            }
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    /**
     * mHeaderView is the view with id shimmer_header found in init.
     */
    public void setHeaderVisible(boolean isHeader){
        mHeaderView.setVisibility(isHeader? VISIBLE:GONE);
    }
}
