package com.taobao.message.chat.component.category.view;

import com.taobao.message.container.common.event.BubbleEvent;

/**
 * chat component event listener interface
 *
 */
public interface INeedEventListener {

    /**
     * chat component interact event listener
     */
    interface Listener {
        /**
         * Receives events raised by a chat component.
         */
        void onEvent(BubbleEvent<?> event);
    }

    /**
     * set element event listener
     */
    void setEventListener(INeedEventListener.Listener listener);
}
