/*
 * Receives updates for the image detail screen: a changed Message, or any BubbleEvent whatever its
 * payload type.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface IImageDetailControlListener {
    /**
     * handle message change
     */
    void handleMessageChange(Message message);

    /**
     * handle event
     *
     * @param event
     */
    void handleEvent(BubbleEvent<?> event);
}
