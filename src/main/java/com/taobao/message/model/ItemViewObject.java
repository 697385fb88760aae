/*
 * Abstract base for a list row that holds a type flag, divider and padding switches and an untyped
 * payload, and binds itself to a RecyclerView holder of type VH.
 */
package com.taobao.message.model;

import android.support.v7.widget.RecyclerView;

public abstract class ItemViewObject<VH extends RecyclerView.ViewHolder> {
    //会话的item类型
    static public short TYPE_TITLE = 1;
    static public short TYPE_CONVERSATION = 0;

    public int type;  // default 0
    public boolean hasDiv = true;
    public boolean hasPadding = false;

    public Object dataObject;

    public abstract void bindView(VH viewHolder);
}
