/*
 * Looks up and keeps a title row's root, icon and title views once, so bindView in
 * ComponentTitleItem writes to these fields instead of searching the view tree on each bind.
 */
package com.taobao.message.ui.category.view.title;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public TUrlImageView mIconView;
    public TextView mTitleView;
    public TitleViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mIconView = (TUrlImageView) itemView.findViewById(R.id.title_icon);
        mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
