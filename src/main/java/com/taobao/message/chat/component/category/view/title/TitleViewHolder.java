/*
 * Caches the root view, icon image and title text of a title row, looked up by id once when the
 * holder is built, so that bindView can fill them on every bind.
 */
package com.taobao.message.chat.component.category.view.title;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TitleViewHolder extends RecyclerView.ViewHolder{
    public View mRootView;
    public TextView mTitleView;
    public TUrlImageView mIconView;
    public TitleViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mIconView = (TUrlImageView)itemView.findViewById(R.id.title_icon);
        mTitleView = (TextView)itemView.findViewById(R.id.tv_title);
    }
}
