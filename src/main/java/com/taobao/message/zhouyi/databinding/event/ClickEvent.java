/*
 * Click event that adds the clicked item's data object to the base event fields.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class ClickEvent extends Event {


    private Object itemData;


    public Object getItemData() {
        return itemData;
    }

    public ClickEvent(View source, String event, String xPath, int position, Object itemData) {
        super(source, event, xPath, position);
        this.itemData = itemData;
    }

    /**
     * Short form for clicks outside a list: position is fixed at 0 and itemData stays null.
     */
    public ClickEvent(View source, String event, String xPath) {
        super(source, event, xPath, 0);

    }
}
