/*
 * Exposes an item position, that item's data and a wider data object.
 */
package com.taobao.message.zhouyi.databinding.model;

public interface IListAdapter {
    int itemPosition();
    Object getItemData();
    Object getData();
}
