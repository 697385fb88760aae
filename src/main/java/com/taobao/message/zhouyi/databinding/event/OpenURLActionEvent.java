/*
 * Event subclass that hands view, url, extra and position to Event and also keeps an item object,
 * returned by getItemData.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class OpenURLActionEvent extends Event{

    private Object itemModel;

    public OpenURLActionEvent(View child, String url, String extra, int itemPosition, Object itemData) {
        super(child,url,extra, itemPosition);
        this.itemModel = itemData;
    }

    public Object getItemData(){
        return this.itemModel;
    }
}
