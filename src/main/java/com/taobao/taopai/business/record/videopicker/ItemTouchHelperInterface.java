package com.taobao.taopai.business.record.videopicker;

/**
 * An adapter whose items can be dragged to another place.
 */
public interface ItemTouchHelperInterface {

    void onItemMove(int fromPosition, int toPosition);
}
