/*
 * Keeps a row's root view and looks up its title and content TextViews by id once, when the holder
 * is built, so binding code can reach them directly.
 */
package com.taobao.message.ui.category.view.error;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import message.taobao.com.message_ui.R;

public class ErrorViewHolder extends RecyclerView.ViewHolder{
    public View mRootView;
    public TextView mTitleView;
    public TextView mContentView;
    public ErrorViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        // findViewById returns null when itemView has no view with that id.
        mTitleView = itemView.findViewById(R.id.msgcenter_router_title);
        mContentView = itemView.findViewById(R.id.msgcenter_router_content);
    }
}
