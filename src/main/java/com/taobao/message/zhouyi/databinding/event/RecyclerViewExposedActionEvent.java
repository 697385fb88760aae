/*
 * Holds one position set at construction and read back through getExposedPosition; it does not
 * extend Event.
 */
package com.taobao.message.zhouyi.databinding.event;

public class RecyclerViewExposedActionEvent {
    private int position;

    public RecyclerViewExposedActionEvent(int position) {
        this.position = position;
    }

    public int getExposedPosition(){
        return this.position;
    }
}
