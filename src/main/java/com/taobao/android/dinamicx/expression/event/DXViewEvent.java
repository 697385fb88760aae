package com.taobao.android.dinamicx.expression.event;

/**
 * 视图事件
 */
public class DXViewEvent extends DXEvent {


    public DXViewEvent(long eventId) {
        super(eventId);
    }

    /**
     * The base class ignores the action; subclasses can override this method.
     */
    public void handleAction(int action) {

    }

    private int itemIndex;

    /** the position of the list item the event is about */
    public void a(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }
}
