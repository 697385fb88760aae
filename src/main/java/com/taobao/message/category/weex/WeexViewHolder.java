/*
 * Keeps a direct reference to the WeexView inside the wrapping FrameLayout, so binding can reach
 * it.
 */
package com.taobao.message.category.weex;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

public class WeexViewHolder extends RecyclerView.ViewHolder{
    public WeexView mRootView;

    public WeexViewHolder(FrameLayout itemView, WeexView rootView) {
        super(itemView);
        mRootView = rootView;
    }
}
