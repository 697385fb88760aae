/*
 * Message-and-session sync task for the IM adapter; batching and processing come from
 * BaseMessageAndSessionTask. Only the string form is changed here, to show the list sizes followed
 * by the full message and conversation contents.
 */
package com.taobao.message.im_adapter.sync_adapter.task;

import com.taobao.message.ripple.base.sync.task.BaseMessageAndSessionTask;

public class ImMessageAndSessionTask extends BaseMessageAndSessionTask {

    public ImMessageAndSessionTask(String identifier, String identifierType, String userId, String userType) {
        super(identifier, identifierType, userId, userType);
    }

    @Override
    public String toString() {
        return "MessageAndSessionTask{" +
                "messageSize = " + messageList.size() + "," +
                "sessionSize = " + conversationList.size() +
                "messages=" + messageList +
                ", sessions=" + conversationList +
                '}';
    }
}
