/*
 * Plain RecyclerView holder that keeps only the item view it is given.
 */
package com.taobao.taopai.business.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
