/*
 * Page-change event whose public pageIndex field defaults to 0.
 */
package com.taobao.android.dinamicx.expression.event;

public class DXPageChangeEvent extends DXEvent {
    public int pageIndex;

    public DXPageChangeEvent(long eventId) {
        super(eventId);
    }
}
