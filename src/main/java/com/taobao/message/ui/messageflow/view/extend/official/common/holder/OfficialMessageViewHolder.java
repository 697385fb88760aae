/*
 * RecyclerView holder that only keeps the item view in a public field, alongside the inherited
 * itemView.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OfficialMessageViewHolder extends RecyclerView.ViewHolder {


    public View view;

    public OfficialMessageViewHolder(final View itemView) {
        super(itemView);
        view = itemView;
    }

}
