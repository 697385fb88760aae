/*
 * RecyclerView holder for a message row that wraps a second, inner holder for the message content.
 * Subclasses store that inner holder and expose the RelativeLayout that holds the content.
 */
package com.taobao.message.chat.component.messageflow.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseMessageViewHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setInnerContentVH(VH contentVH);

    public abstract VH getInnerContentVH();

    public abstract RelativeLayout getContentView();
}
