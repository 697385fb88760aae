/*
 * Switch event carrying an on/off checked flag alongside the base event id; it stays false until
 * setChecked runs.
 */
package com.taobao.android.dinamicx.expression.event;

/**
 * 开关事件
 */
public class DXSwitchEvent extends DXEvent {
    protected boolean checked;

    public DXSwitchEvent(long eventId) {
        super(eventId);
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }
}
