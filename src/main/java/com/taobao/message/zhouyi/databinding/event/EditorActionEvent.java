/*
 * Editor action event that adds the action id and optional item data to the base event; the action
 * id can still be changed after construction through its setter.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class EditorActionEvent extends Event {
    private int actionId;
    private Object itemData;

    public EditorActionEvent(View source, String event, String xPath, int actionId) {
        // Delegates to the full constructor with position 0 and null itemData, so both
        // constructors share one initialisation path.
        this(source, event, xPath, 0, actionId, null);
    }

    public int getActionId() {
        return actionId;
    }

    public Object getItemData() {
        return itemData;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;

    }

    public EditorActionEvent(View source, String event, String xPath, int position, int actionId, Object itemData) {
        super(source, event, xPath, position);
        this.actionId = actionId;
        this.itemData = itemData;
    }
}
