/*
 * Event subclass that forwards view, pageName, extra and position to Event and also stores an item
 * object returned by getItemData.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class UserTrackActionEvent extends Event{

    private Object itemData;

    public UserTrackActionEvent(View view,String pageName, String extra, int position, Object itemData){
        super(view,pageName,extra,position);
        this.itemData = itemData;
    }
    public Object getItemData() {
        return itemData;
    }
}
