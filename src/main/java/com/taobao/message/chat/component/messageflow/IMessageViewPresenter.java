package com.taobao.message.chat.component.messageflow;

import java.util.List;

/**
 * Presenter of a message view: its model hands list changes of its own messages back to it, which
 * passes them to the message flow.
 */
public interface IMessageViewPresenter {

    void notifyItemRangeChanged(int positionStart, int itemCount, List payloads);

    void notifyItemRangeRemoved(int positionStart, int itemCount);
}
