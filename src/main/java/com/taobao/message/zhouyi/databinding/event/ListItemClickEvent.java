/*
 * Describes a click or long click on a list. The list view, its adapter, the bound xpath and a
 * long-click flag are set at construction, while the view of the clicked item is filled in later
 * through setItemView.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

import com.taobao.message.zhouyi.databinding.model.IListAdapter;

public class ListItemClickEvent {
    private View view;
    private View itemView;
    private IListAdapter listAdapter;
    private boolean isLongClick;
    private String xPath;

    public ListItemClickEvent(View view, IListAdapter listAdapter, String xPath, boolean isLongClick)
    {
        this.view = view;
        this.listAdapter = listAdapter;
        this.isLongClick = isLongClick;
        this.xPath = xPath;
    }

    /**
     * Returns null until setItemView has been called.
     */
    public View getItemView() {
        return itemView;
    }

    public IListAdapter getListAdapter() {
        return listAdapter;
    }

    public View getView() {
        return view;
    }

    public String getXPath() {
        return xPath;
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }
}
