/*
 * Reads the item position from whichever IListAdapter was last passed to set, at the moment get is
 * called.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.zhouyi.databinding.model.IListAdapter;

public class PositionHolder {
    IListAdapter adapter;

    public int get() {
        // Calling get before set throws.
        if (adapter == null) {
            throw new NullPointerException("PositionHolder's adpter is null !");
        }
        return adapter.itemPosition();
    }

    public void set(IListAdapter adapter) {
        this.adapter = adapter;
    }
}
