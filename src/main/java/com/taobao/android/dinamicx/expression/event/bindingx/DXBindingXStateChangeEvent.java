/*
 * BindingX state-change event constructed from an event id, which goes to DXEvent, and an
 * expression type.
 */
package com.taobao.android.dinamicx.expression.event.bindingx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXBindingXStateChangeEvent extends DXEvent {

    public DXBindingXStateChangeEvent(long eventId, String expressionType) {
        super(eventId);
    }

}
