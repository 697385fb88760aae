/*
 * Wraps the view that an ItemAdapter creates and hands each bind call to that same adapter.
 */
package com.taobao.tao.share.sharepanel.item;

import android.support.v7.widget.RecyclerView;

import com.taobao.share.common.component.ShareComponent;

public class ItemViewHolder<T extends ShareComponent> extends RecyclerView.ViewHolder {
    private ItemAdapter itemAdapter;
    public ItemViewHolder(ItemAdapter panel) {
        // createView is called once here, so each holder gets its own ItemAdapter instance
        // together with the view references it caches.
        super(panel.createView());
        
        itemAdapter = panel;
    }

    public void bindData(T data, int index) {
        if(itemAdapter != null) {
            itemAdapter.bindData(data, index);
        }
    }
}
