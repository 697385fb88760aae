/*
 * Text-input event built from an event id, with a handleText hook that receives the Editable.
 */
package com.taobao.android.dinamicx.expression.event;

import android.text.Editable;

/**
 * 输入事件
 */
public class DXTextInputEvent extends DXEvent {


    public DXTextInputEvent(long eventId) {
        super(eventId);
    }

    public void handleText(Editable s) {

    }
}
