/*
 * Vertical loading placeholder that inflates the shimmer layout into itself, keeps its header row,
 * and collects at most one shimmer view per direct child. Its visibility drives the animations:
 * making the layout visible starts every collected shimmer, and any other visibility stops them,
 * so callers toggle loading with setVisibility alone. The header can be hidden separately without
 * touching the shimmers.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.message.chat.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  loading view , shimmer view
 */

public class ShimmerLoadingLayout extends LinearLayout {

    /**
     * shimmer command view
     */
    private List<ShimmerLayout> mShimmerViews = new ArrayList<>();

    /**
     * header view
     */
    private LinearLayout mHeaderView;

    /**
     * 构造
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors delegate to this one, so init runs once per instance whichever
        // constructor is used.
        init();
    }


    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }


    public ShimmerLoadingLayout(Context context) {
        this(context,null);
    }

    /**
     * 初始化方法
     */
    private void init() {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated content becomes children of this layout, which the
        // scan below then walks.
        LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_router_shimmer_layout,this,true);

        // setHeaderVisible uses this reference, so the inflated layout has to contain the
        // shimmer_header view.
        mHeaderView = (LinearLayout) findViewById(R.id.shimmer_header);

        // Only direct children are scanned. Each child's ids are checked in the order
        // shimmerLayout, shimmerLayout1, shimmerLayout2, shimmerLayout3, and a child holding
        // several of them adds only the first match.
        final int childCount = getChildCount();
        for (int index = 0;index < childCount;index++){
            View child = getChildAt(index);
            if(null != child.findViewById(R.id.shimmerLayout)){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout));
            }else if(null != child.findViewById(R.id.shimmerLayout1)){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout1));
            }else if(null != child.findViewById(R.id.shimmerLayout2)){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout2));
            }else if(null != child.findViewById(R.id.shimmerLayout3)){
                mShimmerViews.add((ShimmerLayout) child.findViewById(R.id.shimmerLayout3));
            }

        }
    }


    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }


    /**
     * 头部view是否可见
     * @param visible
     */
    public void setHeaderVisible(boolean visible){
        mHeaderView.setVisibility(visible? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // With no shimmer views collected, only the layout's own visibility changes.
        if(mShimmerViews.size() > 0){
            for (int index = 0;index < mShimmerViews.size();index++){
                // Only VISIBLE starts the animation; INVISIBLE and GONE both stop it, so a hidden
                // placeholder does not keep animating.
                if(visibility == View.VISIBLE){
                    mShimmerViews.get(index).startShimmerAnimation();
                }else {
                    mShimmerViews.get(index).stopShimmerAnimation();
                }
            }
        }
    }
}
