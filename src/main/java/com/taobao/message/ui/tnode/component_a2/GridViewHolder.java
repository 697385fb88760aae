/*
 * Holds the three child views of a grid cell, found by id once when the holder is created, so
 * binding never searches the view tree.
 */
package com.taobao.message.ui.tnode.component_a2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class GridViewHolder extends RecyclerView.ViewHolder {

    public TIconFontTextView operateIcon;
    public TUrlImageView pic;
    public TextView desc;

    public GridViewHolder(View itemView) {
        super(itemView);
        pic = (TUrlImageView) itemView.findViewById(R.id.tnode_grid_pic);
        operateIcon = (TIconFontTextView) itemView.findViewById(R.id.tnode_grid_operate_icon);
        desc = (TextView) itemView.findViewById(R.id.tnode_grid_desc);

    }
}
