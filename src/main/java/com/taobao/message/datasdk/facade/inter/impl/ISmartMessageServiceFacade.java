/*
 * Declares a smart message facade: it takes pushed messages in, pages candidate messages by time,
 * gives the next scheduled message for a MsgCode, marks a message effective or removes it by
 * unique id, registers listeners and clears invalid messages. Results come back through
 * DataCallback.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;

public interface ISmartMessageServiceFacade {
    /**
     * No callback is declared, so arriving pushes report no result to the caller.
     */
    void onPushArriveMessage(List<Message> messageList);

    void listCandidateDAIMessage(long timeCursor, int pageSize, DataCallback<List<Message>> callback);

    void nextScheduleMessage(MsgCode msgCode, DataCallback<Message> callback);

    void effectMessage(String uniqueId, MsgCode msgCode, DataCallback<Boolean> callback);

    void removeMessage(String uniqueId, MsgCode msgCode, DataCallback<Boolean> callback);

    void listCandidateScheduleMessage(long startTime, long endTime,int pageSize, DataCallback<List<Message>> callback);

    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    void clearInvalidMessage();
}
