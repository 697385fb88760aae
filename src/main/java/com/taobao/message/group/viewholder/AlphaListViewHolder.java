/*
 * Holds the two views of a separator row in a RecyclerView list. They are found by id once in the
 * constructor, so an adapter can bind the label text without repeated lookups.
 */
package com.taobao.message.group.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import message.taobao.com.biz_tb_logic.R;

public class AlphaListViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public TextView mContentView;

    public AlphaListViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView.findViewById(R.id.seperateAlpha_area);
        mContentView = (TextView) itemView.findViewById(R.id.seperateAlpha);
    }

}
