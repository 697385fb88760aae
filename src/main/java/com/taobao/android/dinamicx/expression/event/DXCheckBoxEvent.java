/*
 * Checkbox event carrying a checked flag alongside the base event id; the flag stays false until
 * setChecked runs.
 */
package com.taobao.android.dinamicx.expression.event;

/**
 * 勾选事件
 */
public class DXCheckBoxEvent extends DXEvent {
    protected boolean checked;

    public DXCheckBoxEvent(long eventId) {
        super(eventId);
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }
}
