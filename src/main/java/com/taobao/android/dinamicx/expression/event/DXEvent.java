/*
 * Base event holding an id fixed at construction plus a handled flag, false by default, that
 * callers set and read.
 */
package com.taobao.android.dinamicx.expression.event;

/**
 * 事件基类
 */
public class DXEvent {
    protected long eventId;
    protected boolean handled;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }


    public boolean getHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
