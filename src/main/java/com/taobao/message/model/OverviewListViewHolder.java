/*
 * Holds the head image, content text and operation icon views of one overview grid cell.
 */
package com.taobao.message.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class OverviewListViewHolder extends RecyclerView.ViewHolder {
    public TextView contentTV;
    public TUrlImageView headView;
    public TIconFontTextView operationLayout;


    public OverviewListViewHolder(View itemView) {
        super(itemView);

        // Looks each view up once by id so binding code can reuse the fields. A layout that lacks
        // one of these ids leaves that field null, and a view of another type throws
        // ClassCastException.
        headView = (TUrlImageView) itemView.findViewById(R.id.overview_listitem_headurl);
        operationLayout = (TIconFontTextView) itemView.findViewById(R.id.overview_listitem_operation);
        contentTV = (TextView) itemView.findViewById(R.id.overview_listitem_content);
    }
}
