/*
 * Keeps the root view of an error row and looks up its title and content text views by id once at
 * construction; a field is null when the given view lacks that id.
 */
package com.taobao.message.chat.component.category.view.error;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;

public class ErrorViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public TextView mTitleView;
    public TextView mContentView;

    public ErrorViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mTitleView = (TextView) itemView.findViewById(R.id.msgcenter_router_title);
        mContentView = (TextView) itemView.findViewById(R.id.msgcenter_router_content);
    }
}
