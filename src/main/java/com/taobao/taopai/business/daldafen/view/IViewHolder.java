package com.taobao.taopai.business.daldafen.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item holder of an IRecyclerView adapter.
 */
public abstract class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The item's position in the wrapped adapter (the footer comes after all items).
     */
    public int getIAdapterPosition() {
        return getAdapterPosition();
    }
}
